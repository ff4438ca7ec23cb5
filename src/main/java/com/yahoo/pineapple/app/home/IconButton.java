/*
 * Button that re-centres its content after each layout. It measures the text plus the left and
 * right compound drawables. It then sets equal left and right padding so that block sits in the
 * middle of the button's width.
 */
package com.yahoo.pineapple.app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

public class IconButton extends android.support.v7.widget.AppCompatButton {
    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // get the center for the text
        int centeredOffset = 0;
        int leftOffset = 0;
        int rightOffset = 0;
        // Added once for each side that has a drawable, because it separates that icon from the
        // text.
        int padding = getCompoundDrawablePadding();
        Drawable[] drawables = getCompoundDrawables();

        float textWidth = getPaint().measureText(getText(), 0, getText().length());

        // Left and right can have null drawables
        if(drawables[0] != null) {
            // getCompoundDrawables is ordered left, top, right, bottom. Index 0 is left and 2 is
            // right; a drawable with unset bounds counts as zero width.
            leftOffset = drawables[0].getBounds().width() + padding;
        }
        if(drawables[2] != null) {
            rightOffset = drawables[2].getBounds().width() + padding;
        }
        textWidth += leftOffset + rightOffset;

        // Example: a 200 px button, 80 px of text and a 24 px left icon with 8 px padding gives
        // 112 px of content. 88 px remain, so each side gets 44 px.
        float bestWidth = right - left - textWidth;

        float centeringOffset = bestWidth / 2f;
        // Clamped at 0, so content wider than the button gets no negative padding.
        centeredOffset = Math.max(0, (int)centeringOffset);
        // setPadding can cause another layout pass. That pass works out the same value from the
        // same width and content, so it settles.
        setPadding(centeredOffset, getPaddingTop(), centeredOffset, getPaddingBottom());
    }
}
