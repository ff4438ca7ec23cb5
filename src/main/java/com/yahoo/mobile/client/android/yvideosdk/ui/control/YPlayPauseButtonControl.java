/*
 * Keeps a play/pause state and a click listener for a play-pause button. Both are applied to the
 * view straight away when it exists, or later when it is inflated.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YPlayPauseButtonControl extends YPlaybackControl<YPlayPauseButton> {
    private View.OnClickListener mOnClickListener;
    /**
     * Starts PAUSED, so a newly inflated button shows the play image.
     */
    private int mPlayState = PlayState.PAUSED;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayState {
        int PLAYING = 0;
        int PAUSED = 1;
    }

    public YPlayPauseButtonControl(Listener listener) {
        super(listener);
    }

    @Override
    YPlayPauseButton inflateView(ViewGroup container) {
        final YPlayPauseButton view = (YPlayPauseButton) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_play_pause, container, false);

        // Any value other than PAUSED, not only PLAYING, inflates the button in its playing look.
        if (mPlayState == PlayState.PAUSED) {
            view.setPaused();
        } else {
            view.setPlaying();
        }

        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        return view;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public void setPlayState(int playState) {
        mPlayState = playState;

        if (getView() != null) {
            // Only PLAYING shows the playing look; any other value shows the paused look.
            if (mPlayState == PlayState.PLAYING) {
                getView().setPlaying();
            } else {
                getView().setPaused();
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // Before inflation the listener is only stored, and inflateView attaches it.
        if (getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }
}
