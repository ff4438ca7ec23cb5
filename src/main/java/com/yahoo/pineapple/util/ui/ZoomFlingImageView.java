package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen view of a photo shared into the room.
 */
public class ZoomFlingImageView extends ImageView {
    public ZoomFlingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
