/*
 * A RecyclerView whose vertical scrolling can be switched off with one flag. When it is off, the
 * view reports a zero vertical scroll range and never intercepts touches.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView whose vertical scrolling and touch interception can be switched off.
 */
public class CustomRecyclerView extends RecyclerView {
    @SuppressWarnings("unused")
    private static final String TAG = CustomRecyclerView.class.getSimpleName();

    /**
     * Starts true, so the view acts as a plain RecyclerView until enableVerticalScrolling(false)
     * is called.
     */
    private boolean mVerticalScrollingEnabled = true;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableVerticalScrolling(boolean enable) {
        mVerticalScrollingEnabled = enable;
    }

    public boolean isVerticalScrollingEnabled() {
        return mVerticalScrollingEnabled;
    }

    @Override
    public int computeVerticalScrollRange() {
        // Returning 0 while disabled makes the view report no vertical content to scroll.
        return isVerticalScrollingEnabled() ? super.computeVerticalScrollRange() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves every touch to the child views, so the list itself never takes
        // over a drag.
        return isVerticalScrollingEnabled() ? super.onInterceptTouchEvent(e) : false;
    }

}
