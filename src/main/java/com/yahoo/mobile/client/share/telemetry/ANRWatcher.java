package com.yahoo.mobile.client.share.telemetry;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ANRWatcher is a watcher for Android Application Not Responding.
 *
 * ANR is detected when a {@link Runnable} that is posted to {@link android.os.MessageQueue} can't be executed before the preset timer expires.
 *
 * <p class='pre'>
 * <pre>
 *  Usage:
 *      ANRWatcher watcher = ANRWatcher.getInstance(); // A singleton
 *      watcher.start();    // To start watching ANR
 *      watcher.stop();     // To stop it!
 *
 *      watcher.setSleepIntervalMillis(500);  // Set the sleep interval. It is used to detect ANR. The default interval is 300ms.
 *      watcher.setANRListener(listener);     // Set listener to handle ANR and interruption.
 * </pre>
 * </p>
 *
 * <p>
 * How it works:
 * A {@link Handler} is created for the UI thread. Then a customized {@link Thread}, {@link WatcherThread}, is run in another thread.
 * The {@link WatcherThread} posts a flag-set {@link Runnable} to {@link android.os.MessageQueue} and then "sleep" for a certain interval.
 * If the flag is set after the sleep expires, there is no ANR. Otherwise, ANR is detected because the UI thread is blocked.
 * </p>
 *
 * <p>
 * The Telemetry event "anr" which is logged when ANR is detected carries following parameters:
 *  - dur: (long)       sleep interval, unit: ms
 *  - stack: (string)   Stack Trace of the UI thread
 * </p>
 */
public class ANRWatcher {

    private static final String LOG_TAG = "ANRWatcher";

    /**
     * Default Sleep Interval.
     */
    private static final long DEFAULT_SLEEP_INTERVAL_MILLIS = 300L;

    /**
     * Default Minimum Sleep Interval.
     */
    private static final long DEFAULT_MINIMUM_SLEEP_INTERVAL_MILLIS = 100L;

    /**
     * Key for telemetry event: name.
     */
    private static final String KEY_NAME = "anr";

    /**
     * Key for telemetry event: duration.
     */
    private static final String KEY_DURATION = "dur";

    /**
     * Key for telemetry event: stack.
     */
    private static final String KEY_STACK = "stack";

    /**
     * Timeout for {@link ExecutorService} shutdown.
     */
    private static final int EXECUTOR_SHUTDOWN_TIMEOUT_MILLIS = 100;

    /**
     * Max Telemetry calls
     */
    private static final int MAX_TELEMETRY_CALLS = 100;

    /**
     * Customized {@link Thread} for monitoring ANR
     */
    private Thread mThread;

    /**
     * Sleep interval {@link Thread} for monitoring ANR
     */
    private volatile long mSleepIntervalMillis = DEFAULT_SLEEP_INTERVAL_MILLIS;

    /**
     * Single threaded {@link ExecutorService} for executing {@link WatcherThread}
     * Note that {@link Executors#newSingleThreadExecutor()} is not used here
     */
    private static ExecutorService sPool;

    /**
     * The telemetry properties
     */
    private HashMap<String, String> mProperties = null;

    /**
     * Telemetry events counter
     */
    private int mTelemetryCounter = 0;

    /**
     * ANR watcher is started
     */
    private AtomicBoolean mStarted = new AtomicBoolean(false);

    /**
     * UI thread handler
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Runnable executed at UI thread
     */
    private final Ticker mTicker = new Ticker();

    /**
     * Singleton instance
     */
    private static ANRWatcher sInstance;

    /**
     * Private constructor
     */
    private ANRWatcher() {
        // The duration entry is seeded here and rewritten by setSleepIntervalMillis, so each event
        // carries the interval set when it is logged.
        mProperties = new HashMap<>();
        mProperties.put(KEY_DURATION, String.valueOf(mSleepIntervalMillis));
    }

    /**
     * Get the singleton {@link ANRWatcher} instance.
     * @return {@link ANRWatcher} singleton instance.
     */
    public synchronized static ANRWatcher getInstance() {
        // Synchronized so concurrent first calls create a single instance.
        if (sInstance == null) {
         sInstance = new ANRWatcher();
        }
        return sInstance;
    }

    /**
     * Two-phase shutdown that can block the caller for up to about twice timeoutMillis (200 ms
     * with the default). shutdownNow interrupts the running WatcherThread task, which ends its
     * loop.
     */
    static void shutdownExecutor(ExecutorService executor, long timeoutMillis) {
        // Disable new tasks from being submitted
        executor.shutdown();

        try {
            // Wait a while for existing tasks to terminate
            if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                // Cancel currently executing tasks
                executor.shutdownNow();

                // Wait a while for tasks to respond to being cancelled
                if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    Log.e(LOG_TAG, "Pool did not terminate under " + timeoutMillis + "ms");
                }
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            executor.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Start to watch ANR.
     */
    public void start() {

        //
        // Only runs if the watcher is not started yet
        //

        if (!mStarted.getAndSet(true)) {

            // The getAndSet above makes repeat calls do nothing until stop(). A new one-thread
            // pool is created on each start.
            try {

                //
                // Customized Thread which is used to detect ANR
                //

                mThread = new WatcherThread();

                // Task "WatcherThread" can be rejected by the Executor
                sPool = Executors.newFixedThreadPool(1);

                // WatcherThread is run here as a Runnable rather than started itself, so its
                // setName, interrupted() and sleep all act on the pool thread.
                sPool.execute(mThread);

            } catch (RejectedExecutionException ree) {

                // Not accept new task
                if (Log.sLogLevel <= 5) {
                    Log.w(LOG_TAG, "Cannot accept WatcherThread for execution", ree);
                }

                shutdownExecutor(sPool, EXECUTOR_SHUTDOWN_TIMEOUT_MILLIS);
                sPool = null;
                mThread = null;
            }
        }
    }

    /**
     * Stop to watch ANR.
     */
    public void stop() {
        // Only the call that clears the flag tears down, so repeated stop() calls do nothing.
        if (mStarted.getAndSet(false)) {

            shutdownExecutor(sPool, EXECUTOR_SHUTDOWN_TIMEOUT_MILLIS);
            sPool = null;
            mThread = null;

            if (Log.sLogLevel <= 4) {
                Log.i(LOG_TAG, "ANRWatcher is stopped!");
            }
        }
    }

    /**
     * ANR watcher is started.
     * @return True if ANR watcher is started; otherwise, false.
     */
    public boolean isStarted() {
        return mStarted.get();
    }

    /**
     * This interval is used to detect ANR.
     * Values below the minimum of 100ms are raised to it.
     * @param millis sleep interval in milliseconds
     */
    public ANRWatcher setSleepIntervalMillis(long millis) {
        // Values are clamped to at least 100 ms, e.g. 50 becomes 100 and 500 stays 500.
        mSleepIntervalMillis = (millis < DEFAULT_MINIMUM_SLEEP_INTERVAL_MILLIS) ? DEFAULT_MINIMUM_SLEEP_INTERVAL_MILLIS : millis;
        synchronized (mProperties) {
            mProperties.put(KEY_DURATION, String.valueOf(mSleepIntervalMillis));
        }
        return this;
    }

    /**
     * Get sleep interval
     * @return sleep interval in milliseconds
     */
    public long getSleepIntervalMillis() {
        return mSleepIntervalMillis;
    }

    /**
     * Whenever ANR is detected, an {@link Error} carrying the UI thread stack trace is supplied if the listener is not null
     * @param listener set this listener to handle ANR and interruption.
     */
    public ANRWatcher setANRListener(ANRListener listener) {
        mANRListener = listener;
        return this;
    }

    /**
     * Get ANR listener
     * @return {@link ANRListener}
     */
    public ANRListener getANRListener() {
        return mANRListener;
    }

    /**
     * {@link Runnable} posted to {@link android.os.MessageQueue}
     */
    private static class Ticker implements Runnable {
        /**
         * Written on the UI thread and read on the watcher thread, hence atomic.
         */
        public AtomicBoolean tick = new AtomicBoolean(false);

        @Override
        public void run() {
            tick.set(true);
        }
    }

    /**
     * {@link ANRListener} callbacks:
     * 1. onANR --> When ANR is detected
     * 2. onInterrupted --> When {@link WatcherThread} is interrupted
     *
     */
    public interface ANRListener {
        /**
         * Both callbacks run on the watcher thread, not on the UI thread.
         */
        void onANR(Error error);
        void onInterrupted(Exception ie);
    }

    /**
     * Default listener: logs detected ANR to telemetry
     */
    private ANRListener mANRListener = new ANRListener() {

        @Override
        public void onANR(Error anrError) {

            // Make a log entry
            if (mTelemetryCounter < MAX_TELEMETRY_CALLS) {
                // Caps telemetry at 100 "anr" events per instance. The counter is never reset, not
                // even by stop() and start(), and the instance is a singleton.
                mTelemetryCounter++;

                // The shared property map is changed in place, so the latest stack replaces the
                // previous one while "dur" keeps its value.
                HashMap<String, String> properties;
                synchronized (mProperties) {
                    mProperties.put(KEY_STACK, Log.getStackTraceString(anrError));
                    properties = new HashMap<>(mProperties);
                }

                // Telemetry
                TelemetryLog.getInstance().logEvent(KEY_NAME, properties);
            }
        }

        @Override
        public void onInterrupted(Exception ie) {
            if (Log.sLogLevel <= 3) {
                // This happens when the watcher is stopped
                Log.d(LOG_TAG, "WatcherThread is interrupted!", ie);
            }
        }
    };

    /**
     * {@link WatcherThread} monitors ANR
     */
    private class WatcherThread extends Thread {

        /*
         * The WatcherThread posts a "ticker" (i.e. message) to the UI thread's message queue after every sleep interval
         * and reports ANR if the ticker was not run in time.
         */
        @Override
        public void run() {
            // This renames the pool thread that runs the task.
            setName("WatcherThread");

            // Log parameters
            logParameters();

            // Periodically check ANR --> post a ticker to detect whether it can be run in UI Thread
            while(!interrupted()) {
                // Cleared before each post, so true after the sleep means the UI thread ran a
                // ticker during the interval. A long block is reported once per interval, e.g. a 1
                // s block with a 300 ms interval gives about three reports.
                mTicker.tick.set(false);
                mUIHandler.post(mTicker);
                try {
                    // An interrupt during the sleep calls onInterrupted and exits. An interrupt
                    // that arrives between sleeps ends the loop through interrupted() without that
                    // callback.
                    Thread.sleep(mSleepIntervalMillis);
                } catch (InterruptedException ie) {
                    // Handle the listener
                    if (mANRListener != null) {
                        mANRListener.onInterrupted(ie);
                    }
                    break;
                }

                // Detect whether the flag is set or not
                if (mTicker.tick.get() == false) {
                    // A null listener disables reporting, but the loop keeps polling.
                    if (mANRListener != null) {
                        // The "ANR" error message is arbitrary; the stack trace is taken from the UI thread
                        Thread uiThread = Looper.getMainLooper().getThread();
                        Error anrError = new Error("ANR");
                        // The Error's own stack is replaced with the UI thread's, so the trace
                        // shows where the UI thread was stuck rather than the watcher.
                        anrError.setStackTrace(uiThread.getStackTrace());

                        mANRListener.onANR(anrError);
                    }
                }
            }
        }

        private void logParameters() {
            // Logged only at info level or more verbose.
            if (Log.sLogLevel <= 4) {
                Log.i(LOG_TAG, "ANRWatcher is running!");
                Log.i(LOG_TAG, "Using:");
                Log.i(LOG_TAG, "  SleepInterval: " + mSleepIntervalMillis + "ms");
                Log.i(LOG_TAG, "  ANRListener  : " + mANRListener);
            }
        }
    }
}
