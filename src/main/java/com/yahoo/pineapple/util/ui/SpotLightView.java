package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The highlight layer over the room's video tiles.
 */
public class SpotLightView extends View {
    public SpotLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
