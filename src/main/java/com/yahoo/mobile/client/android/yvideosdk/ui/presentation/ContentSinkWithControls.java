package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoViewController;

/**
 * The sink that shows the main content with the video controls. Ad breaks that reach its metadata
 * interface mark the seek bar.
 */
public class ContentSinkWithControls extends VideoSinkWithControls<YVideoView, YVideoViewController> {

    public ContentSinkWithControls(final VideoPresentation presentation, final FrameLayout parentContainer) {
        super(CONTENT_TYPE_MAIN, presentation, parentContainer);
        getMetadataRelay().registerListener(new YVideoMetadataListener.Base() {
            @Override
            public void onAdBreaksAvailable(YAdBreaksManager adBreaksManager) {
                getController().getAdEventListener().onAdBreaksAvailable(adBreaksManager);
            }
        });
    }

    @Override
    protected YVideoView createView() {
        // the layout's root is the view; its inflation hands the chrome container to the controls
        return (YVideoView) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_video, null);
    }

    @Override
    protected YVideoViewController createController(final YVideoView sinkView) {
        return new YVideoViewController(sinkView);
    }
}
