/*
 * Retries loading the video after a playback error once a delay has passed. ErrorUtils computes
 * that delay from the last load start time, the retry count, the current elapsed realtime, and the
 * feature manager's minimum interval and backoff multiplier.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

class YErrorRetryTimeout extends YAbstractVideoTimeout {
    private static final String TAG = YErrorRetryTimeout.class.getSimpleName();

    YErrorRetryTimeout(Handler handler, VideoController toolbox, FeatureManager featureManager) {
        super(handler, toolbox, featureManager);
    }

    @Override
    public void onTimedOut() {
        Log.d(TAG, "Error retry onTimedOut()");
        mVideoTimeoutRunnableHasBeenStarted = false;

        // The flag is set before loadVideo() so that it is already in place when the reload
        // reaches onPrepared, which seeks back to the error position while getSeekToFromError() is
        // true.
        mToolbox.setSeekToFromError(true);
        mToolbox.loadVideo();
    }

    @Override
    long getTimeout() {
        // The retry counter is read when start() runs, so each retry can be given a different
        // delay.
        return ErrorUtils.calculateAutoRetryDelay(mToolbox.getLastVideoLoadStartTime(),
                mToolbox.getLoadVideoRetryCounter(),
                SystemClock.elapsedRealtime(),
                mFeatureManager.getSapiMinimumRetryIntervalMs(),
                mFeatureManager.getSapiBackoffMultiplier());
    }
}
