package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that takes its Roboto typeface from the robotoStyle XML attribute
 * (see {@link TypefaceHelper#applyStyle}).
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceHelper.applyStyle(this, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceHelper.applyStyle(this, attrs);
    }
}
