package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Horizontal progress bar of the ad playback. It shows whenever its container is available; the
 * progress and maximum set before inflation are applied to the view when it is made.
 */
public class YProgressBarControl extends YPlaybackControl<ProgressBar> {
    private int mProgress;
    private int mProgressMax;

    public YProgressBarControl(Listener listener) {
        super(listener);
        setShowing(true);
    }

    @Override
    ProgressBar inflateView(ViewGroup container) {
        final ProgressBar progressBar = new ProgressBar(container.getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.yahoo_videosdk_chrome_progress);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setMax(mProgressMax);
        progressBar.setProgress(mProgress);
        return progressBar;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (getView() != null) {
            getView().setProgress(progress);
        }
    }

    public void setProgressMax(int progressMax) {
        mProgressMax = progressMax;
        if (getView() != null) {
            getView().setMax(progressMax);
        }
    }
}
