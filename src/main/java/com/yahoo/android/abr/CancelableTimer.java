/*
 * Single-shot timer on an Android Handler. start() posts one Runnable delayed by getTimeout(), and
 * when that Runnable runs it calls the subclass's onTimedOut(). Subclasses supply both the delay
 * and the action.
 */
package com.yahoo.android.abr;

import android.os.Handler;

public abstract class CancelableTimer {

    private boolean mVideoTimerRunnableHasBeenStarted;
    private Handler mHandler;
    Runnable mRunnable;

    public CancelableTimer(Handler mHandler) {
        this.mHandler = mHandler;
        mRunnable = new Runnable() {
            @Override
            public void run() {
                onTimedOut();
            }
        };
    }

    CancelableTimer setHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    public void start() {
        // Cancelling first removes any pending post, so calling start again restarts the countdown
        // instead of queueing several timeouts.
        cancel();
        mVideoTimerRunnableHasBeenStarted = true;
        mHandler.postDelayed(mRunnable, getTimeout());
    }

    public void cancel() {
        mVideoTimerRunnableHasBeenStarted = false;
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Stays true after the timeout has fired, because only cancel() clears the flag.
     */
    public boolean inProgress(){
        return mVideoTimerRunnableHasBeenStarted;
    }

    /**
     * Return timeout value in milliseconds
     * @return value in milliseconds
     */
    public abstract long getTimeout();
    protected abstract void onTimedOut();

}
