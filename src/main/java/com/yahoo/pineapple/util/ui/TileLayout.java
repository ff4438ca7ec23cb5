package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the room's video tiles.
 */
public class TileLayout extends FrameLayout {
    public TileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
