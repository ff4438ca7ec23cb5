/*
 * Playback buffering and seeking events, plus Base, which forwards each event to every listener
 * held by YVideoEventListenerDispatcher so that one Base can stand in for many listeners.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.YVideoEventListenerDispatcher;

public interface YQoSEventListener {

    void onBufferStart();

    void onBufferComplete();

    void onSeekStart();

    void onSeekComplete(long seekTime);

    /**
     * Base QoS events that dispatches the notifications to multiple listeners.
     */
    class Base extends YVideoEventListenerDispatcher<YQoSEventListener> implements YQoSEventListener {
        /**
         * Each method loops over mListeners in order and passes the call and any argument on
         * unchanged. An exception from one listener ends the loop, so later listeners miss that
         * event.
         */
        public void onBufferStart() {
            for (YQoSEventListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        public void onBufferComplete() {
            for (YQoSEventListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        public void onSeekStart() {
            for (YQoSEventListener listener : mListeners) {
                listener.onSeekStart();
            }
        }

        public void onSeekComplete(long seekTime) {
            for (YQoSEventListener listener : mListeners) {
                listener.onSeekComplete(seekTime);
            }
        }
    }
}
