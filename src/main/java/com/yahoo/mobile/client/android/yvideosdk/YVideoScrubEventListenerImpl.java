/*
 * Handles scrub gestures for a VideoController. At scrub start it pauses internally, notifies the
 * instrumentation listener if one exists, then every registered listener. At scrub end it
 * optionally resumes, seeks to the final position, then notifies the same listeners.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;

import java.util.ArrayList;

public class YVideoScrubEventListenerImpl
        extends YVideoEventListenerDispatcher<YVideoScrubEventListener>
        implements YVideoScrubEventListener {

    private final VideoController mVideoController;
    /**
     * Defaults to true; when false, playback stays paused after the scrub ends.
     */
    private boolean mPlayAfterScrub = true;

    YVideoScrubEventListenerImpl(final VideoController videoController,
                                 final ArrayList<YVideoScrubEventListener> listeners) {
        super(listeners);
        mVideoController = videoController;
    }

    YVideoScrubEventListenerImpl(final VideoController videoController) {
        this(videoController, new ArrayList<YVideoScrubEventListener>());
    }

    @Override
    public void onScrubStart(final int newPosition) {
        mVideoController.pauseInternal();
        final YVideoInstrumentationListener videoInstrumentationListener
                = mVideoController.getVideoInstrumentationListener();
        if (videoInstrumentationListener != null) {
            videoInstrumentationListener.onScrubStart();
        }
        for (final YVideoScrubEventListener listener : mListeners) {
            listener.onScrubStart(newPosition);
        }
    }

    @Override
    public void onScrubEnd(final int newPosition) {
        if (mPlayAfterScrub) {
            // Play is requested before the seek, and the listeners hear about the scrub end only
            // after seekTo has been called.
            mVideoController.playInternal();
        }
        mVideoController.seekTo(newPosition);
        for (final YVideoScrubEventListener listener : mListeners) {
            listener.onScrubEnd(newPosition);
        }
    }

    public void setPlayAfterScrub(final boolean playAfterScrub) {
        mPlayAfterScrub = playAfterScrub;
    }
}
