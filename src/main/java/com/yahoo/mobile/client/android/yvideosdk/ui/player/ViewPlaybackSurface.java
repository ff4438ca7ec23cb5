package com.yahoo.mobile.client.android.yvideosdk.ui.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public abstract class ViewPlaybackSurface extends PlaybackSurface {

    private View mPlaybackView;

    protected ViewPlaybackSurface(Context context) {
        // Runs inside the superclass constructor, before subclass field initializers.
        // Implementations must not rely on those fields, and initializers will overwrite anything
        // set here.
        mPlaybackView = createVideoView(context);
    }

    /**
     * Takes a {@link Context} and returns an instance of a descendant of {@link View} that the
     * video will play within.
     * @param context the {@link Context}.
     * @return descendant of {@link View} that the video will play within.
     */
    protected abstract View createVideoView(Context context);

    @Override
    public void setIsValid(boolean isValid) {
        super.setIsValid(isValid);
        // Hidden by alpha only, so the view stays attached and laid out while invalid.
        mPlaybackView.setAlpha(isValid ? 1f : 0f);
    }

    public View getView() {
        return mPlaybackView;
    }

    @Override
    public void detach() {
        ViewParent parent = mPlaybackView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPlaybackView);
        }
    }

    @Override
    public void addToFrame(FrameLayout root) {
        // A view that still has a parent cannot be added again. Index 0 puts it beneath the
        // frame's other children.
        detach();
        root.addView(mPlaybackView, 0);
    }
}
