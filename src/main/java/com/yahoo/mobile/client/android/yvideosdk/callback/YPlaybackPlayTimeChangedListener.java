/*
 * Declares a play-time callback that takes position and duration in milliseconds. Base forwards
 * each call to a single optional delegate set by setProxyTo. With no delegate, or after
 * setProxyTo(null), calls are dropped.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

public interface YPlaybackPlayTimeChangedListener {
    /**
     * New playtime received
     */
    void onPlayTimeChanged(long timeMs, long durationMs);

    class Base implements YPlaybackPlayTimeChangedListener {
        YPlaybackPlayTimeChangedListener proxyTo = null;

        public void setProxyTo(YPlaybackPlayTimeChangedListener proxyTo) {
            this.proxyTo = proxyTo;
        }

        public void onPlayTimeChanged(long timeMs, long durationMs) {
            if (proxyTo != null) {
                proxyTo.onPlayTimeChanged(timeMs, durationMs);
            }
        }
    }
}
