package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Base implementation of a Runnable for SDK initiated retries
 */
abstract class YAbstractVideoTimeout {
    private static String TAG = YAbstractVideoTimeout.class.getSimpleName();

    private Handler mHandler;
    protected VideoController mToolbox;
    Runnable mRunnable;
    boolean mVideoTimeoutRunnableHasBeenStarted;
    protected FeatureManager mFeatureManager;

    YAbstractVideoTimeout(Handler handler, VideoController toolbox, FeatureManager mFeatureManager) {
        mHandler = handler;
        mToolbox = toolbox;
        this.mFeatureManager = mFeatureManager;
        // Created once so every removeCallbacks in cancel() matches the same instance that
        // postDelayed queued.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                onTimedOut();
            }
        };
    }

    YAbstractVideoTimeout setToolbox(YVideoToolbox toolbox) {
        mToolbox = toolbox;
        return this;
    }

    YAbstractVideoTimeout setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    /**
     * Use this to start your runnable
     */
    void start() {
        // Clearing any pending post first keeps at most one run queued and restarts the countdown
        // from now.
        cancel();
        Log.d(TAG, "start");

        mVideoTimeoutRunnableHasBeenStarted = true;
        // getTimeout() is read again on every start, in ms.
        mHandler.postDelayed(mRunnable, getTimeout());
    }

    /**
     * Stop the runnable
     */
    void cancel() {
        mVideoTimeoutRunnableHasBeenStarted = false;
        Log.d(TAG, "cancel");
        // Removes only from the current mHandler; replacing it with setHandler while a run is
        // pending leaves the earlier post queued.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * If true the runnable has been able to run and pass the timeout value to the action at hand
     * @return boolean to indicate if Runnable is in progress
     */
    boolean inProgress() {
        // Stays true until cancel() or a subclass's onTimedOut clears it.
        return mVideoTimeoutRunnableHasBeenStarted;
    }

    /**
     * This should be implemented to indicate what action to take when a timeout runnable times out
     */
    protected abstract void onTimedOut();

    /**
     * This should implemented to be return a long representing the maximum time to try and complete
     * the desired action
     * @return number of ms to wait
     */
    abstract long getTimeout();
}
