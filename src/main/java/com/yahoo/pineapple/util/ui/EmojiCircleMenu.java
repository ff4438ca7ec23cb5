package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.imangazaliev.circlemenu.CircleMenu;

/**
 * The circle of emoji buttons shown on a user card in the room. Each button carries one emoji.
 */
public class EmojiCircleMenu extends CircleMenu {

    public EmojiCircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
