/*
 * Keeps listeners in a copy-on-write list, so subclasses can loop over mListeners while listeners
 * are added or removed during dispatch; each loop sees a snapshot.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class YVideoEventListenerDispatcher<T> {
    protected final CopyOnWriteArrayList<T> mListeners;

    public YVideoEventListenerDispatcher() {
        mListeners = new CopyOnWriteArrayList<>();
    }

    public YVideoEventListenerDispatcher(ArrayList<T> preRegisteredListeners) {
        mListeners = new CopyOnWriteArrayList<>(preRegisteredListeners);
    }

    /**
     * A listener already present by equals is skipped, so registering it twice still gives one
     * callback per event.
     */
    public void registerListener(T listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(T listener) {
        mListeners.remove(listener);
    }
}
