/*
 * Keeps text on one line and, the first time a measure finds that line ellipsized, switches the
 * text size to the minTextSize attribute's value, doing this at most once per view. The same
 * minimum also serves as a floor on the size at construction.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;

public class SingleLineTextView extends TextView {

    private boolean mHasReducedSize = false;
    /**
     * In pixels; stays 0 when the attribute is absent.
     */
    private float mMinTextSize = 0;

    public SingleLineTextView(Context context) {
        super(context);
        initialize(null, 0);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    void initialize(AttributeSet attrs, int defStyle) {
        this.setSingleLine();
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SingleLineTextView, defStyle, 0);

        mMinTextSize = a.getDimension(R.styleable.SingleLineTextView_minTextSize,
                mMinTextSize);

        // both sizes are in pixels
        if (this.getTextSize() < mMinTextSize) {
            // Raises a smaller starting size to the minimum; 12 px text with an 18 px minimum
            // becomes 18 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
        }

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mHasReducedSize) {
            Layout layout = this.getLayout();
            // Only the first line is checked, the sole line in single-line mode, and getLayout may
            // be null before the first layout.
            if (layout != null && layout.getEllipsisCount(0) > 0) {
                reduceSize();
            }
        }
    }

    void reduceSize() {
        // With no minimum set the size stays as it is, but the flag still stops later measures
        // from checking again.
        if (mMinTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
        }
        mHasReducedSize = true;
    }

}
