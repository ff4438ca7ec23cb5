/*
 * Shows an ad label text in the playback chrome, keeping the text so it is still there when the
 * view is inflated later.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;

public class YAdSlugControl extends YPlaybackControl<TextView> {
    private String mText;

    public YAdSlugControl(Listener listener) {
        super(listener);
    }

    @Override
    TextView inflateView(ViewGroup container) {
        final TextView slugView = (TextView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_ad_slug, container, false);

        // A null text leaves whatever text the layout defines.
        if (mText != null) {
            slugView.setText(mText);
        }

        return slugView;
    }

    public void setText(String slugText) {
        mText = slugText;
        // Before inflation the text is only stored, and inflateView applies it.
        if (getView() != null) {
            getView().setText(mText);
        }
    }
}
