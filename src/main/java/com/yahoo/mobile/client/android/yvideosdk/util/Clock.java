package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.Handler;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Emits an event after a fixed interval.
 * The interval is configured during the creation time.
 *
 */
public class Clock {
    /**
     * Ticks are posted on a single handler. The same runnable instance is reused, so one
     * removeCallbacks in stop() cancels any pending tick.
     */
    private static final String TAG = Clock.class.getSimpleName();

    private final String mName;
    private final long mInterval;
    private final Handler mHandler;
    private final List<ClockEventListener> mClockEventListenerList = new ArrayList<>();
    private final DispatchClockEventRunnable mDispatchClockEventRunnable = new DispatchClockEventRunnable();

    private boolean mIsRunning;

    /**
     * Package-private so a handler can be supplied instead of one created here.
     */
    Clock(final String name, final long interval, final Handler handler) {
        mName = name;
        mInterval = interval;
        mHandler = handler;
    }

    /**
     * Constructor of clock requires a name and intervals (in milliseconds).
     *
     * @param name name of this clock
     * @param interval interval of this clock in milliseconds
     */
    public Clock(final String name, final long interval) {
        // new Handler() binds to the calling thread's Looper, so onTick runs on the thread that
        // constructed the clock.
        this(name, interval, new Handler());
    }

    public void addClockEventListener(final ClockEventListener listener) {
        mClockEventListenerList.add(listener);
    }

    public void removeClockEventListener(final ClockEventListener listener) {
        mClockEventListenerList.remove(listener);
    }

    public void removeAllClockEventListeners() {
        mClockEventListenerList.clear();
    }

    public void start(final long delayMillis) {
        if (!mIsRunning) {
            // The flag prevents a second start from posting a parallel chain of ticks.
            mIsRunning = true;
            mHandler.postDelayed(mDispatchClockEventRunnable, delayMillis);
        } else {
            Log.i(TAG, "Clock is running already!");
        }
    }

    public void stop() {
        if (mIsRunning) {
            mIsRunning = false;
            mHandler.removeCallbacks(mDispatchClockEventRunnable);
        } else {
            Log.i(TAG, "Cannot stop! Clock is not running!");
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Clocks listener to listen for when the timer goes ticks.
     */
    public interface ClockEventListener {

        /**
         * Called when the clock ticks.
         *
         * @param clockName name of the clock
         */
        void onTick(String clockName);
    }

    private class DispatchClockEventRunnable implements Runnable {

        @Override
        public void run() {
            // Listeners run in registration order, and one added twice is called twice. Adding or
            // removing listeners from inside onTick would change the list mid-iteration and throw
            // ConcurrentModificationException.
            for (final ClockEventListener listener : mClockEventListenerList) {
                listener.onTick(mName);
            }
            // Reposting after the listeners run makes the spacing mInterval measured from the end
            // of each dispatch, not a fixed rate. The first tick waits delayMillis and later ones
            // wait mInterval, until stop().
            if (mIsRunning) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    }
}
