/*
 * Shows a media title in an overlay inflated from a layout resource. The title can arrive before
 * or after inflation: the constructor and setTitle store it, onViewInflated looks up the text view
 * and applies any stored title, and later setTitle calls update that view directly.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.BaseDefaultVideoOverlay;

/**
 * A default video overlay displaying the media title
 */
public final class DefaultTitleOverlay extends BaseDefaultVideoOverlay {

    private String mTitle;

    private TextView mTitleView;

    public DefaultTitleOverlay(final String title) {
        mTitle = title;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_smart_top_title_overlay;
    }

    @Override
    public void onViewInflated(final View inflatedView) {
        mTitleView = (TextView) inflatedView.findViewById(R.id.yahoo_videosdk_smart_top_title);

        // A null title leaves the text the layout inflated with unchanged.
        if (mTitle != null) {
            mTitleView.setText(mTitle);
        }
    }

    public void setTitle(final String title) {
        mTitle = title;
        // Before inflation, only the stored title changes; onViewInflated applies it later.
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }
}
