/*
 * Holds one video and the managers that can supply contextual adapters for it, and gathers one
 * adapter per manager asynchronously. register either hands back a copy of the cached adapters at
 * once or starts a query. Each manager's callback is posted to the UI thread and stored in a map
 * shared by that round; once every manager has answered, the adapters are rebuilt in manager order
 * and the weakly held listener is told once. queryingManagers stops a second register during a
 * running query from starting another round.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightboxVideoModel {

    private final List<ContextualManager> contextualManagers = new ArrayList<>();
    private final List<ContextualAdapter> contextualAdapters = new ArrayList<>();
    private WeakReference<Listener> listenerReference;
    private boolean queryingManagers;

    private final YVideo video;

    public LightboxVideoModel(YVideo video, List<ContextualManager> contextualManagers) {
        this.video = video;
        this.contextualManagers.addAll(contextualManagers);
    }

    public void register(Listener listener) {
        // A query starts only when nothing is cached and there are managers; otherwise the
        // listener is answered during this call, with an empty list when there are no managers.
        if (contextualAdapters.isEmpty() && !contextualManagers.isEmpty()) {
            // Held weakly, so the model doesn't keep the listener alive. A register during a
            // running query replaces the earlier listener, which then gets no call.
            this.listenerReference = new WeakReference<>(listener);
            getAdaptersFromManagers();
        } else {
            listener.onAdapters(new ArrayList<>(contextualAdapters));
        }
    }

    private void getAdaptersFromManagers() {
        if (queryingManagers) {
            return;
        }
        queryingManagers = true;
        // A fresh map per round, shared by all of that round's callbacks. Keying by manager means
        // a manager answering twice overwrites its entry and is not counted twice.
        final HashMap<ContextualManager, ContextualAdapter> adapterMap = new HashMap<>();
        for (final ContextualManager contextualManager : contextualManagers) {
            ContextualManager.Callback callback = new ContextualManager.Callback() {
                @Override
                public void onContextualAdapter(ContextualAdapter contextualAdapter) {
                    mergeAdaptersOnMainThread(adapterMap, contextualManager, contextualAdapter);
                }
            };
            contextualManager.getContextualAdapterFor(YVideoInfo.fromYVideo(video, 1), callback);
        }
    }

    private void mergeAdaptersOnMainThread(
            final HashMap<ContextualManager, ContextualAdapter> adapterMap,
            final ContextualManager contextualManager,
            final ContextualAdapter contextualAdapter) {
        // Posting to the UI thread keeps the map writes and the completeness check in one thread
        // with register and notifyListener.
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterMap.put(contextualManager, contextualAdapter);
                // Complete when every manager has answered: with 3 managers, the third distinct
                // answer brings the map size to 3. If a manager never calls back, the listener is
                // not notified and queryingManagers stays true.
                if (contextualManagers.size() == adapterMap.size()) {
                    contextualAdapters.clear();
                    for (ContextualManager manager : contextualManagers) {
                        // Rebuilt in manager order rather than arrival order, so the adapters
                        // always come out in the same sequence whatever order the callbacks land
                        // in.
                        contextualAdapters.add(adapterMap.get(manager));
                    }
                    notifyListener();
                }
            }
        });
    }

    private void notifyListener() {
        Listener listener = listenerReference != null ? listenerReference.get() : null;
        if (listener != null) {
            listener.onAdapters(new ArrayList<>(contextualAdapters));
            // The listener is notified only once.
            listenerReference = null;
        }
        // Reset even when the listener has been collected; the cached adapters then answer the
        // next register directly.
        queryingManagers = false;
    }

    public YVideo getVideo() {
        return video;
    }

    public interface Listener {
        void onAdapters(List<ContextualAdapter> adapters);
    }
}
