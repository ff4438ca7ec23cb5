/*
 * Clickable ad button whose click listener is stored and attached immediately when the view
 * already exists, or later in inflateView.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;

public class YMoreInfoButtonControl extends YPlaybackControl<LinearLayout> {
    private View.OnClickListener mOnClickListener;

    public YMoreInfoButtonControl(Listener listener) {
        super(listener);
    }

    @Override
    LinearLayout inflateView(ViewGroup container) {
        final LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_ad_more_info, container, false);

        // A listener set before inflation is applied here; a null one leaves the layout's click
        // behavior.
        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // Before inflation the listener is only stored.
        if (getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }
}
