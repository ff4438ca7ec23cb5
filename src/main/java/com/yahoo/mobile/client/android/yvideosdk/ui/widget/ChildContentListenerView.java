package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that measures itself to the aspect ratio of its content, as reported through
 * {@link ContentSizeListener#onSizeChange(int, int, int)}.
 *
 *  Note this class does not explicitly inject a size override listener.  That must be done manually
 *  during instantiation or as this class becomes the child of another {@link ContentSizeBroadcaster}.
 */
public class ChildContentListenerView extends FrameLayout implements ContentSizeListener {

    /**
     * 16:9 is the assumed aspect ratio until a size listener reports a real content size.
     */
    private static final int DEFAULT_WIDTH = 16;
    private static final int DEFAULT_HEIGHT = 9;

    private int mContentWidth = DEFAULT_WIDTH;
    private int mContentHeight = DEFAULT_HEIGHT;

    /**
     * Starts at 0 and acts as a high-water mark: after a report at priority p is accepted, reports
     * below p are ignored and equal priorities are still accepted.
     */
    private int mMinPriority;

    public ChildContentListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildContentListenerView(Context context) {
        this(context, null);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The target size from the spec and content ratio is then forced EXACTLY on the children.
        // E.g. width EXACTLY 1080, height AT_MOST 2000 and 16:9 content give 1080x608.
        final int[] size = ScalableViewUtils.getMaxContentDimen(widthMeasureSpec, heightMeasureSpec,
            mContentWidth, mContentHeight);

        super
            .onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }

    /**
     * @return the content width used to determine the aspect ratio of this view.
     */
    protected int getContentWidth() {
        return mContentWidth;
    }

    protected int getContentHeight() {
        return mContentHeight;
    }

    @Override
    public void onSizeChange(int contentWidth, int contentHeight, int priority) {
        // Zero sizes are rejected so the aspect ratio division below never divides by zero.
        if (priority < mMinPriority || contentWidth == 0 || contentHeight == 0) {
            return;
        }
        // The priority is recorded even when the ratio below turns out unchanged.
        mMinPriority = priority;
        final float existingAspectRatio = mContentWidth / (float) mContentHeight;
        final float newAspectRatio = contentWidth / (float) contentHeight;

        // Relayout happens only when the ratio moves by more than 0.01. E.g. 1280x720 after
        // 1920x1080 is the same ratio, so no layout is requested and the stored size stays
        // 1920x1080.
        if (Math.abs(existingAspectRatio - newAspectRatio) > 0.01f) {
            mContentHeight = contentHeight;
            mContentWidth = contentWidth;
            requestLayout();
        }
    }
}
