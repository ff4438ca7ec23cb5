package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A texture view with support of scaling content.
 * <p/>
 * The content size is reported to the nearest parent implementing {@link ContentSizeListener}.
 */
public class ScalableTextureView extends TextureView implements ContentSizeBroadcaster {

    /**
     * 0x0 until setContentDimensions is called, so the view measures as content-less until then.
     */
    private int mContentWidth;
    private int mContentHeight;
    private int mScaleType = ScalableViewUtils.FIT_CENTER;
    private ContentSizeListener mContentSizeListener;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ScalableTextureView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Notify this view of the size of the content to be placed in this view.  This value will attempt
     * force any child views to occupy this aspect ratio if the max size cannot be reached its
     *  corresponding view dimension of  parent within the available {@link MeasureSpec} range.
     * This value may be exposed to implementors of {@link ScalableViewUtils.ScaleType}
     *
     * @param contentWidth width of the video content contained within this view in pixels.
     * @param contentHeight heigh of the video content contained within this view in pixels.
     */
    public void setContentDimensions(int contentWidth, int contentHeight) {
        // Negative sizes are clamped to 0.
        contentWidth = Math.max(0, contentWidth);
        contentHeight = Math.max(0, contentHeight);

        // The listener is told only on a change, always at priority 1, and before relayout. A 0
        // size is forwarded too, but ChildContentListenerView ignores it.
        if (mContentWidth != contentWidth || mContentHeight != contentHeight) {
            mContentWidth = contentWidth;
            mContentHeight = contentHeight;
            if (mContentSizeListener != null) {
                mContentSizeListener.onSizeChange(mContentWidth, mContentHeight, 1);
            }
            requestLayout();
        }
    }

    /**
     *
     * @param scaleType value meaningful to {@link ScalableViewUtils.ScaleType}
     */
    public void setScaleType(@ScalableViewUtils.ScaleType final int scaleType) {
        // Relayout only on an actual change.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            requestLayout();
        }
    }

    /**
     *
     * @return  the {@link ScalableViewUtils.ScaleType} value of the video
     */
    @ScalableViewUtils.ScaleType
    public int getScaleType() {
        return mScaleType;
    }

    /**
     *
     * @param scaleType value meaningful to {@link ScalableViewUtils.ScaleType}
     */
    public void setScaleType(final ImageView.ScaleType scaleType) {
        // ImageView.ScaleType.MATRIX has no counterpart and becomes UNSET.
        setScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    @Override
    public void setSizeListener(final ContentSizeListener contentSizeListener) {
        mContentSizeListener = contentSizeListener;
        // Replays the current size to a newly set listener, but only once both dimensions are
        // positive.
        if (mContentSizeListener != null && mContentWidth > 0 && mContentHeight > 0) {
            mContentSizeListener.onSizeChange(mContentWidth, mContentHeight, 1);
        }
    }

    /**
     * When this view is attached to the view hierachy, ensure to notify any parent views that
     *  accept a sizeListener.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // find sizeChangeListener parent
        ViewParent parent = getParent();
        // Only the nearest ancestor implementing ContentSizeListener is used; the walk ends at the
        // top of the hierarchy if none is found.
        while (parent != null) {
            if (parent instanceof ContentSizeListener) {
                setSizeListener((ContentSizeListener) parent);
                break;
            }
            parent = parent.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listener reference; onAttachedToWindow finds it again on reattach.
        setSizeListener(null);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Throws IllegalStateException unless the parent is a FrameLayout, and may rewrite this
        // view's layout gravity.
        int[] dimens = ScalableViewUtils.measureScalableView(this, widthMeasureSpec, heightMeasureSpec,
            mContentWidth, mContentHeight, mScaleType);
        setMeasuredDimension(dimens[0], dimens[1]);
    }
}
