package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yahoo.pineapple.R;

/**
 * This is a {@link android.widget.FrameLayout} with the ability to
 * force a certain aspect ratio based on width/height values (including padding).
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Represents the width/height aspectRatio.
     */
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes aspectRatio stays 0, so onMeasure falls back to plain FrameLayout
        // measuring.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);
            // -1 marks a missing attribute, which then defaults to a square ratio of 1.
            aspectRatio = a.getFraction(0, 1, 1, -1);
            if (aspectRatio == -1) {
                aspectRatio = 1;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or below (including the no-attributes case) skips ratio handling.
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // With width 300, horizontal padding 10+10 and ratio 2, height = (300-20)/2 + vertical
        // padding. A height that is not EXACTLY (wrap_content) follows a non-zero width too.
        if (specHeight <= 0 || (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && specWidth > 0)) {
            // Calculate height based on width
            specHeight = (int) ((specWidth - getPaddingLeft() - getPaddingRight()) / aspectRatio) + getPaddingTop() + getPaddingBottom();
        }

        // Runs only when the width is 0 too, so the width then follows the height derived from
        // padding alone.
        if (specWidth <= 0) {
            // Calculate width based on height
            specWidth = (int) ((specHeight - getPaddingTop() - getPaddingBottom()) * aspectRatio) + getPaddingLeft() + getPaddingRight();
        }

        // Both sizes are forced EXACTLY and the incoming modes are dropped, so when both sizes are
        // non-zero and the height is EXACTLY the ratio is not applied.
        super.onMeasure(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY));
    }
}
