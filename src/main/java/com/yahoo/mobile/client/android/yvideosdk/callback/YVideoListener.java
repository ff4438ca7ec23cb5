/*
 * Every callback gets the player first, so one listener can serve several players and tell their
 * events apart.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

import java.util.Map;

/**
 * Receives the events of one player: playback status, position, metadata and window state.
 */
public interface YVideoListener {

    /**
     * message is varargs, so callers may pass no strings, and the array is then empty rather than
     * null.
     */
    void onPlaybackStatusChanged(YVideoPlayer player, int status, String contentType, String... message);

    void onPlaybackPositionChanged(YVideoPlayer player, long positionMs, String contentType);

    void onVideoMetadataAvailable(YVideoPlayer player, Map<String, Object> videoMetadata);

    void onWindowStateChanging(YVideoPlayer player, YVideoPlayer.WindowState windowState);

    void onWindowStateChanged(YVideoPlayer player, YVideoPlayer.WindowState windowState);
}
