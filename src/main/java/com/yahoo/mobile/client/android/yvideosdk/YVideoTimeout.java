/*
 * Error timeout that, when it expires, marks itself as not started and reports a fatal playback
 * error to the listener, but only while the controller is not playing an ad. Its length is read
 * from the feature manager's error timeout.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Error timeout that reports a fatal playback error when it expires during content playback.
 */
class YVideoTimeout extends YAbstractVideoTimeout {
    private static final String TAG = YVideoTimeout.class.getSimpleName();
    private YPlaybackEventListener mPlaybackEventListener;

    YVideoTimeout(VideoController toolbox, YPlaybackEventListener playbackEventListener,
                  Handler handler, FeatureManager featureManager) {
        super(handler, toolbox, featureManager);
        mPlaybackEventListener = playbackEventListener;
    }

    @Override
    public void onTimedOut() {
        mVideoTimeoutRunnableHasBeenStarted = false;

        // An expiry during an ad is dropped silently; only content playback escalates.
        if (!mToolbox.isCurrentStreamAnAd()) {
            Log.d(TAG, "video error timeout expired.  going to onPlaybackFatalErrorEncountered");
            mPlaybackEventListener.onPlaybackFatalErrorEncountered();
        }
    }

    @Override
    long getTimeout() {
        return mFeatureManager.getErrorTimeout();
    }
}
