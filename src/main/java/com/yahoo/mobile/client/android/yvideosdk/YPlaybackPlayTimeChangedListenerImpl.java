/*
 * Forwards each position and duration, unchanged, to the listeners in the dispatcher's mListeners,
 * in their iteration order. Because it is a listener itself, it can be registered wherever a
 * single listener is taken.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;

/**
 * Dispatches play time changes to all registered listeners.
 */
public class YPlaybackPlayTimeChangedListenerImpl extends YVideoEventListenerDispatcher<YPlaybackPlayTimeChangedListener>
        implements YPlaybackPlayTimeChangedListener {

    @Override
    public void onPlayTimeChanged(long timeMs, long durationMs) {
        for (YPlaybackPlayTimeChangedListener listener : mListeners) {
            listener.onPlayTimeChanged(timeMs, durationMs);
        }
    }
}
