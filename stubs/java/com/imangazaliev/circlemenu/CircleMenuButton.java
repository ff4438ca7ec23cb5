// Stand-in for the CircleMenu library (com.imangazaliev.circlemenu, not served): one button of a
// CircleMenu, showing its icon.
package com.imangazaliev.circlemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CircleMenuButton extends ImageButton {

    public CircleMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
