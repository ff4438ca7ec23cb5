package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YAdView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YAdViewController;

/**
 * The sink that shows ads with the ad controls. The ad info that reaches its metadata interface
 * (click-through URL, ad key, slug) goes to the controller.
 */
public class AdSinkWithControls extends VideoSinkWithControls<YAdView, YAdViewController> {

    public AdSinkWithControls(final VideoPresentation presentation, final FrameLayout parentContainer) {
        super(CONTENT_TYPE_AD, presentation, parentContainer);
        getMetadataRelay().registerListener(new YVideoMetadataListener.Base() {
            @Override
            public void onAdInfo(String clickThroughUrl, String adKey, String adSlug) {
                getController().setAdMoreInfoButtonClickUrl(clickThroughUrl, adKey);
                getController().setAdSlug(adSlug);
            }
        });
    }

    @Override
    protected YAdView createView() {
        // the layout's root is the view; its inflation hands the chrome container to the controls
        return (YAdView) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_ad, null);
    }

    @Override
    protected YAdViewController createController(final YAdView sinkView) {
        return new YAdViewController(sinkView);
    }
}
