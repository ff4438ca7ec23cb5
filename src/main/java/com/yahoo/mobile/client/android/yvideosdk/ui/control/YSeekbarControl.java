/*
 * Supplies the playback seek bar, an ad-break-aware YMarkedSeekBar, for the control bar. Every
 * setter stores its value in a field and pushes it to the view at once when getView() is non-null.
 * inflateView applies all stored values to a fresh view, so callers may configure the control
 * before or after inflation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

public class YSeekbarControl extends YPlaybackControl<YMarkedSeekBar> {
    private int mProgress;
    private int mProgressMax;
    /**
     * Starts true so a freshly inflated bar accepts input unless setEnabled(false) was called
     * first.
     */
    private boolean mEnabled = true;
    private YAdBreaksManager mAdBreaksManager;
    private SeekBar.OnSeekBarChangeListener mSeekbarChangeListener;

    public YSeekbarControl(Listener mListener) {
        super(mListener);
    }

    @Override
    YMarkedSeekBar inflateView(ViewGroup parent) {
        YMarkedSeekBar mSeekBar =
            (YMarkedSeekBar) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_seekbar, parent, false);
        // Max is set before progress because the seek bar clamps progress to its current max.
        mSeekBar.setMax(mProgressMax);
        mSeekBar.setProgress(mProgress);
        mSeekBar.setEnabled(mEnabled);

        if (mAdBreaksManager != null) {
            mSeekBar.setAdBreaksManager(mAdBreaksManager);
        }

        if (mSeekbarChangeListener != null) {
            mSeekBar.setOnSeekBarChangeListener(mSeekbarChangeListener);
        }

        return mSeekBar;
    }

    public void setSeekbarChangeListener(
        SeekBar.OnSeekBarChangeListener mOnSeekbarChangeListener) {
        mSeekbarChangeListener = mOnSeekbarChangeListener;
        if (getView() != null) {
            getView().setOnSeekBarChangeListener(mSeekbarChangeListener);
        }
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (getView() != null) {
            getView().setProgress(mProgress);
        }
    }

    public void setProgressMax(int progressMax) {
        mProgressMax = progressMax;
        if (getView() != null) {
            getView().setMax(mProgressMax);
            // Progress is reapplied after the new max. If progress 80 was stored while the max was
            // 0, the bar showed 0; it shows 80 once the max becomes 100.
            getView().setProgress(mProgress);
        }
    }

    public void setAdBreaksManager(YAdBreaksManager adBreaksManager) {
        mAdBreaksManager = adBreaksManager;
        if (getView() != null) {
            getView().setAdBreaksManager(mAdBreaksManager);
        }
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (getView() != null) {
            getView().setEnabled(mEnabled);
        }
    }
}
