/*
 * Wraps a mute/unmute button so its mute state and click listener can be set at any time. Both are
 * kept in fields and pushed to the view once it is inflated.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YMuteUnmuteButtonControl extends YPlaybackControl<YMuteUnmuteButton> {
    private View.OnClickListener mOnClickListener;
    /**
     * Starts MUTE, so a newly inflated button shows the mute image unless a caller sets UNMUTE
     * first.
     */
    private int mMuteState = MuteState.MUTE;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MuteState {
        int MUTE = 0;
        int UNMUTE = 1;
    }

    public YMuteUnmuteButtonControl(Listener listener) {
        super(listener);
    }

    @Override
    YMuteUnmuteButton inflateView(ViewGroup container) {
        final YMuteUnmuteButton view = (YMuteUnmuteButton) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_mute_unmute, container, false);

        if (mMuteState == MuteState.MUTE) {
            view.mute();
            // getView() is still null here because the base class stores the view only after
            // inflateView returns, so this call only re-stores the same state.
            setMuteState(mMuteState);
        } else {
            view.unmute();
            setMuteState(mMuteState);
        }

        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        return view;
    }

    public int getPlayState() {
        // Returns the stored MuteState value.
        return mMuteState;
    }

    public void setMuteState(int muteState) {
        mMuteState = muteState;

        if (getView() != null) {
            // Any value other than UNMUTE shows the mute image.
            if (mMuteState == MuteState.UNMUTE) { // unmuted
                getView().unmute();
            } else { // muted
                getView().mute();
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        if (getView() != null) {
            // Before inflation the listener is only stored, and inflateView attaches it.
            getView().setOnClickListener(mOnClickListener);
        }
    }
}
