package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;

import java.util.List;

/**
 * Hands the adapters of a video on to onAllAdapters until cancel is called; after that they are
 * dropped (the view holder was bound to another video).
 */
abstract class CancellableAdapterListener implements LightboxVideoModel.Listener {

    private boolean cancelled;

    void cancel() {
        cancelled = true;
    }

    @Override
    public void onAdapters(List<ContextualAdapter> adapters) {
        if (!cancelled) {
            onAllAdapters(adapters);
        }
    }

    abstract void onAllAdapters(List<ContextualAdapter> adapters);
}
