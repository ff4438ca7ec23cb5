/*
 * One-shot timeout for BandwidthMeter. If it is not cancelled within timeoutMs of being started,
 * it makes the meter close its current sample with recordSample("onTimer"), so a transfer that has
 * not ended still produces a sample.
 */
package com.yahoo.android.abr;

import android.os.Handler;

public class TimeoutTimer extends CancelableTimer {

    private static String TAG = TimeoutTimer.class.getSimpleName();

    private final int timeoutMs;
    private final BandwidthMeter listener;

    /**
     * The handler decides which thread runs recordSample. BandwidthMeter passes its own Handler.
     */
    public TimeoutTimer(Handler handler, BandwidthMeter listener, int timeoutMs) {
        super(handler);
        this.listener = listener;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public long getTimeout() {
        return timeoutMs;
    }

    @Override
    protected void onTimedOut() {
        listener.recordSample("onTimer");
    }
}
