package com.yahoo.mobile.client.android.yvideosdk;

import android.view.View;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Listens for layout changes of a view and calls onLayoutChanged() within the listener when
 * the view's size changes, so that work depending on the view size can be redone.
 */
class YOnLayoutChangedManager implements View.OnLayoutChangeListener {

    private static final String TAG = YOnLayoutChangedManager.class.getSimpleName();

    private View mView;
    private YOnLayoutChangedListener mListener;
    private int mLastWidth = -1;
    private int mLastHeight = -1;

    interface YOnLayoutChangedListener {
        public void onLayoutChanged();

        public static final YOnLayoutChangedListener NO_OP = new YOnLayoutChangedListener() {
            @Override
            public void onLayoutChanged() {}
        };
    }


    /**
     * With no view, startListening has no effect until setView or setViewAndStartListening
     * supplies one.
     */
    YOnLayoutChangedManager() {
        this(null);
    }

    YOnLayoutChangedManager(View view) {
        setView(view);
        setLayoutChangedListener(YOnLayoutChangedListener.NO_OP);
    }

    /**
     * set view that we want to listen for layout changes.
     *
     * note, this removes listeners for the old view if it exists and doesn't
     * start listening for the new view.
     * @param view
     */
    void setView(final View view) {
        if (mView != null) {
            mView.removeOnLayoutChangeListener(this);
        }
        mView = view;
    }

    void setViewAndStartListening(final View view, final YOnLayoutChangedListener listener) {
        // Reset so the first non-empty layout of the new view always fires.
        mLastWidth = -1;
        mLastHeight = -1;
        setView(view);
        setLayoutChangedListener(listener);
        startListening();
    }

    /**
     * set listener to call onLayoutChanged().  if null is passed, listener defaults to NO_OP.
     * @param listener
     */
    void setLayoutChangedListener(final YOnLayoutChangedListener listener) {
        mListener = listener;
        if (mListener == null) {
            mListener = YOnLayoutChangedListener.NO_OP;
        }
    }

    /**
     * start listening for layout changes.
     */
    void startListening() {
        if (mView != null) {
            // Removing first keeps repeated calls from registering this listener twice.
            mView.removeOnLayoutChangeListener(this);
            mView.addOnLayoutChangeListener(this);
        }
    }

    /**
     * stop listening for layout changes.
     */
    void stopListening() {
        if (mView != null) {
            mView.removeOnLayoutChangeListener(this);
        }
    }

    /**
     * called when an onLayoutChange has occurred and new width or height differs from the previous call.
     */
    void onLayoutChanged() {
        mListener.onLayoutChanged();
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        final int width = right - left;
        final int height = bottom - top;
        // Fires when width or height differs from the last fired size; zero-sized
        // layouts are skipped. E.g. 1080x608 to 1920x1080 fires, and so does 1080x608 to 1080x1920.
        if (width != 0 && height != 0 && (mLastWidth != width || mLastHeight != height)) {
            Log.d(TAG,"onLayoutChange() - Width: " + String.valueOf(width) + ", Height: " + String.valueOf(height));
            // Recorded only when firing, so later comparisons are against the last size that
            // notified.
            mLastWidth = width;
            mLastHeight = height;
            onLayoutChanged();
        }
    }
}
