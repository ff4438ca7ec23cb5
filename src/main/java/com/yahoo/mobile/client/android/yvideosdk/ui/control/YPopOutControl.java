/*
 * Supplies the pop-out button for the player's control bar by inflating an ImageView from its
 * layout and wiring a click listener to it. The listener may be set before or after inflation:
 * setOnClickListener stores it and updates any existing view, and inflateView attaches any stored
 * listener to the new view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

public class YPopOutControl extends YPlaybackControl<ImageView> {
    private ImageView mPopOutControlView;
    private View.OnClickListener mOnClickListener;

    public YPopOutControl(Listener mListener) {
        super(mListener);
    }

    @Override
    ImageView inflateView(ViewGroup parent) {
        mPopOutControlView =
            (ImageView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_popout, parent, false);
        if (mOnClickListener != null) {
            mPopOutControlView.setOnClickListener(mOnClickListener);
        }
        return mPopOutControlView;
    }
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        if (mPopOutControlView != null) {
            mPopOutControlView.setOnClickListener(onClickListener);
        }
    }

}
