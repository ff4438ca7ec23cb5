/*
 * Base for chrome controls that create their view lazily. A control records whether it should
 * show, and its view is inflated through the subclass's inflateView only the first time it is
 * shown after a container has been provided. Only the first container passed to
 * onContainerAvailable is kept, and that call applies the recorded showing flag. Visibility
 * changes go through showView and hideView, and the optional listener hears each inflation, show
 * and hide.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a control view and the view's inflater logic into a single class with accessor for its
 * state showing status.
 */
public abstract class YPlaybackControl<V extends View> {
    private V mView;
    private ViewGroup mContainer; // Container the view is inflated into once available
    private boolean mShowing = false;
    /**
     * When true, a showing control still has its view set to GONE; see showView.
     */
    private boolean mGone = false;
    private YPlaybackControl.Listener mPlaybackControlListener;

    public interface Listener {
        void onControlInflated(YPlaybackControl control);
        void onControlShown(YPlaybackControl control);
        void onControlHidden(YPlaybackControl control);
    }

    public YPlaybackControl(Listener listener) {
        mPlaybackControlListener = listener;
    }

    abstract V inflateView(ViewGroup container);

    public void onContainerAvailable(ViewGroup container) {
        if (mContainer == null) {
            mContainer = container;

            // A setShowing(true) made before the container arrived takes effect here.
            if (mShowing) {
                show();
            } else {
                hide();
            }
        }
    }

    public void setShowing(boolean shouldShow) {
        // Repeating the current value does nothing, so listeners are not told again.
        if (mShowing != shouldShow) {
            mShowing = shouldShow;
            if (mShowing) {
                show();
            } else {
                hide();
            }
        }
    }

    private void show() {
        if (mContainer != null) {
            // mView is never cleared, so inflateView runs at most once per control.
            if (mView == null) {
                mView = inflateView(mContainer);
                if (mPlaybackControlListener != null) {
                    mPlaybackControlListener.onControlInflated(this);
                }
            }
            showView();
            if (mPlaybackControlListener != null) {
                mPlaybackControlListener.onControlShown(this);
            }
        }
    }

    private void hide() {
        // A control that was never inflated has nothing to hide and sends no callback.
        if (mView != null) {
            hideView();
            if (mPlaybackControlListener != null) {
                mPlaybackControlListener.onControlHidden(this);
            }
        }
    }

    public final V getView() {
        return mView;
    }

    public final boolean isShowing() {
        return mShowing;
    }

    public boolean isGone() {
        return mGone;
    }

    public void setIsGone(boolean isGone) {
        mGone = isGone;
        // Unlike setShowing, this always reapplies the current state, so the listener can get
        // another shown or hidden callback even when nothing else changed.
        if (mShowing) {
            show();
        } else {
            hide();
        }
    }

    // hook to allow animations and other custom stuff
    protected void showView() {
        if (mGone) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }

    // hook to allow animations and other custom stuff
    protected void hideView() {
        mView.setVisibility(View.GONE);
    }
}
