package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.imangazaliev.circlemenu.CircleMenu;

/**
 * The circle of emoji buttons on a user's card.
 */
public class EmojiCircleMenu extends CircleMenu {
    public EmojiCircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
