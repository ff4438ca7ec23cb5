/*
 * Hosts a caller-supplied icon view inside an inflated horizontal layout, storing the icon until
 * the layout exists.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;

public class YCastControl extends YPlaybackControl<LinearLayout> {

    private View mIcon;

    public YCastControl(Listener listener) {
        super(listener);
    }

    @Override
    LinearLayout inflateView(ViewGroup container) {
        final LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_cast, container, false);

        // The icon is attached directly, so it must not already belong to another parent view.
        if (mIcon != null) {
            view.addView(mIcon);
        }

        return view;
    }

    public void setIcon(View newIcon) {
        mIcon = newIcon;
        if (getView() != null) {
            // Clearing first keeps at most one icon in the layout; a null icon leaves it empty.
            getView().removeAllViews();
            if (mIcon != null) {
                getView().addView(mIcon);
            }
        }
    }
}
