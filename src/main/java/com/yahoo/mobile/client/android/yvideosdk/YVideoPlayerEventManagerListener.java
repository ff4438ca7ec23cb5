/*
 * Adapts event-manager callbacks to a YVideoListener, passing the owning YVideoPlayer as the first
 * argument of each call. The listener can be set, replaced or cleared at any time; while it is
 * null, every event is dropped.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;

import java.util.Map;

class YVideoPlayerEventManagerListener implements YVideoPlayerEventManager.EventListener {

    private final YVideoPlayer mVideoPlayer;

    /**
     * Null until setVideoListener is called; replacing it redirects only events that arrive
     * afterwards.
     */
    private YVideoListener mVideoListener;

    YVideoPlayerEventManagerListener(YVideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    @Override
    public void setVideoListener(YVideoListener videoListener) {
        mVideoListener = videoListener;
    }

    @Override
    public void onPlaybackStatusChanged(final int status, final String contentType, final String... message) {
        if (mVideoListener != null) {
            mVideoListener.onPlaybackStatusChanged(mVideoPlayer, status, contentType, message);
        }
    }

    @Override
    public void onPlaybackPositionChanged(final long newPositionMs, final String contentType) {
        if (mVideoListener != null) {
            mVideoListener.onPlaybackPositionChanged(mVideoPlayer, newPositionMs, contentType);
        }
    }

    @Override
    public void onWindowStateChanging(final YVideoPlayer.WindowState newWindowState) {
        if (mVideoListener != null) {
            mVideoListener.onWindowStateChanging(mVideoPlayer, newWindowState);
        }
    }

    @Override
    public void onWindowStateChanged(final YVideoPlayer.WindowState newWindowState) {
        if (mVideoListener != null) {
            mVideoListener.onWindowStateChanged(mVideoPlayer, newWindowState);
        }
    }

    @Override
    public void onVideoMetadataAvailable(final Map<String, Object> videoMetadata) {
        if (mVideoListener != null) {
            mVideoListener.onVideoMetadataAvailable(mVideoPlayer, videoMetadata);
        }
    }
}
