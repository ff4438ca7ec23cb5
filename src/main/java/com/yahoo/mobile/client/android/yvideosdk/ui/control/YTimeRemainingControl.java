/*
 * Supplies the text label that shows the remaining playback time, and the isAdControl flag, fixed
 * at construction, chooses between the ad layout and the regular one. setTimeRemaining caches the
 * text and updates the label if it exists, and inflateView copies any cached text into a new
 * label.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;

public class YTimeRemainingControl extends YPlaybackControl<TextView> {
    private String mTimeRemaining;
    private boolean mIsAdControl;

    public YTimeRemainingControl(Listener listener, boolean isAdControl) {
        super(listener);
        mIsAdControl = isAdControl;
    }

    @Override
    TextView inflateView(ViewGroup parent) {
        TextView tv =
            (TextView) LayoutInflater.from(parent.getContext())
                .inflate(
                    mIsAdControl ? R.layout.yahoo_videosdk_view_chrome_ad_time_remaining :
                        R.layout.yahoo_videosdk_view_chrome_time_remaining, parent, false);

        // With no text set yet, the label keeps whatever text its layout defines.
        if (mTimeRemaining != null) {
            tv.setText(mTimeRemaining);
        }

        return tv;
    }

    public void setTimeRemaining(String timeRemaining) {
        mTimeRemaining = timeRemaining;
        if (getView() != null) {
            getView().setText(mTimeRemaining);
        }
    }


}
