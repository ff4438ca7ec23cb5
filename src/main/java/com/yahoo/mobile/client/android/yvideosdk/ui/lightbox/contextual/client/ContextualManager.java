package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;

/**
 * Supplied by the app (YVideoSdk.registerContextualManagers): gives the contextual card of a
 * video shown in the lightbox.
 */
public interface ContextualManager {

    /**
     * Answers through the callback, on any thread, with the adapter of the card for the video.
     */
    void getContextualAdapterFor(YVideoInfo videoInfo, Callback callback);

    interface Callback {
        void onContextualAdapter(ContextualAdapter contextualAdapter);
    }
}
