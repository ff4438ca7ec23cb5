package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * @see ScalableTextureView for notes on scaling usage
 */
public class ScalableImageView extends ImageView {

    private static final String TAG = "ScalableImageView";
    /**
     * Defaults to 0 (UNSET), which measureScalableView sizes the same way as FIT_CENTER.
     */
    private int mMeasureScaleType;

    public ScalableImageView(Context context) {
        super(context);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called from every constructor, so the drawable always stretches to the bounds that onMeasure
     * computes.
     */
    private void init() {
        // Use FIT_XY so our onMeasure can perform the scaling, but send our desired scale type to
        // that method.
        super.setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setScaleType(final ScaleType scaleType) {
        Log.d(TAG,
            "This view handles ScaleType differently from regular ImageView! Unless you know what you are doing, use setMeasureScaleType() instead for best results.");
        // The scale type is still applied. Replacing FIT_XY means the drawable is no longer
        // stretched to the bounds sized by onMeasure.
        super.setScaleType(scaleType);
    }

    /**
     * Set the scale type you want this view to measure itself in.
     *
     * @param measureScaleType any of the values in {@link ScalableViewUtils.ScaleType}
     */
    public void setMeasureScaleType(@ScalableViewUtils.ScaleType int measureScaleType) {
        // Relayout only on an actual change.
        if (mMeasureScaleType != measureScaleType) {
            mMeasureScaleType = measureScaleType;
            requestLayout();
        }
    }

    /**
     * Set the scale type you want this view to measure itself in.
     *
     * @param scaleType to apply to contained drawable when instructing this view to measure it.
     */
    public void setMeasureScaleType(ScaleType scaleType) {
        // ImageView.ScaleType.MATRIX has no counterpart and becomes UNSET.
        setMeasureScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The size set by super is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Drawable drawable = getDrawable();

        final int contentWidth;
        final int contentHeight;
        // With no drawable the content is 0x0, so the size resolves against the spec alone.
        if (drawable == null) {
            contentWidth = 0;
            contentHeight = 0;
        } else {
            // Drawables without an intrinsic size report -1; measureScalableView clamps that to 0.
            contentWidth = drawable.getIntrinsicWidth();
            contentHeight = drawable.getIntrinsicHeight();
        }

        final int[] size = ScalableViewUtils.measureScalableView(this, widthMeasureSpec, heightMeasureSpec,
            contentWidth, contentHeight, mMeasureScaleType);

        setMeasuredDimension(size[0], size[1]);
    }
}
