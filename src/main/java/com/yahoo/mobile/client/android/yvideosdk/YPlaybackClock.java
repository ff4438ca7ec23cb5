/*
 * Runs the periodic playback bookkeeping. Each clock tick posts this object to the handler, and
 * run() passes the current elapsed realtime to doRun. While playback is ready and not complete,
 * doRun saves the resume position for content, triggers ad breaks at the current position and
 * updates the quartile percentage. It also watches for stalls: if the position moved, it reports
 * the new play time, cancels the timeout and resets the retry trackers. If the position did not
 * move while playing, it starts a timeout and, once the buffer timeout has passed, asks the
 * controller to auto-retry. mLastPlayTime and mLastPlayTimeChange carry this state from one tick
 * to the next.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.yvideosdk.ads.YQuartileTimeLineListenerInternal;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.util.Clock;
import com.yahoo.mobile.client.share.logging.Log;

class YPlaybackClock implements Clock.ClockEventListener, Runnable {
    private static final String TAG = YPlaybackClock.class.getSimpleName();
    private Handler mHandler;
    private VideoController mToolbox;
    private YQuartileTimeLineListenerInternal mQuartileListener;
    private YPlaybackPlayTimeChangedListener mPlaybackPlayTimeChangedListener;
    /**
     * This is -1 until the first playing tick, so that tick always counts as progress.
     */
    private long mLastPlayTime = -1;
    /**
     * Holds the elapsed realtime of the last observed progress, or the start of the current stall;
     * -1 means no stall window is open.
     */
    private long mLastPlayTimeChange = -1;
    private FeatureManager mFeatureManager;

    YPlaybackClock(VideoController toolbox, Handler handler,
                    YQuartileTimeLineListenerInternal quartileTimeLineListener,
                    YPlaybackPlayTimeChangedListener playbackPlayTimeChangedListener,
                    FeatureManager featureManager) {
        mToolbox = toolbox;
        mHandler = handler;
        mQuartileListener = quartileTimeLineListener;
        mPlaybackPlayTimeChangedListener = playbackPlayTimeChangedListener;
        mFeatureManager = featureManager;
    }

    @Override
    public void onTick(String tag) {
        // The work runs on the handler's thread rather than inside the clock callback.
        mHandler.post(this);
    }

    @Override
    public void run() {
        doRun(SystemClock.elapsedRealtime());
    }

    /**
     * The time is passed in, so the stall arithmetic depends only on this argument and on
     * mLastPlayTimeChange.
     */
    void doRun(long currentRuntime) {
        if (mToolbox.isPlaybackReady() && !mToolbox.isPlaybackComplete()) {
            long currentPlayTime = mToolbox.getCurrentPlayTime();
            long maxPlayTime = mToolbox.getMaxPlayTime();

            // Remember the position for error recovery, except for ads and live streams
            if (!mToolbox.isCurrentStreamAnAd() && !mToolbox.isCurrentVideoLive()) {
                mToolbox.setSeekToTimeFromError(currentPlayTime);
            }

            mToolbox.playAdBreakAtTime((int) currentPlayTime);
            // For example, 30000 ms played of 120000 ms gives a percent of 0.25.
            mQuartileListener.setCurrentPercent((float) currentPlayTime / (float) maxPlayTime);

            if (mToolbox.isPlaying()) {
                // A changed position means playback is progressing, so the timeouts and retry
                // counters are cleared and a new stall window can start.
                if (currentPlayTime != mLastPlayTime) {
                    mPlaybackPlayTimeChangedListener.onPlayTimeChanged(currentPlayTime, maxPlayTime);
                    mToolbox.cancelRelevantTimeoutRunnable();
                    mToolbox.resetErrorAutoRetryTrackers();
                    mLastPlayTimeChange = currentRuntime;
                    mLastPlayTime = currentPlayTime;
                } else {
                    Log.d(TAG, "onTick - video is not progressing - startRelevantTimeoutRunnableIfNotAlreadyRunning");
                    mToolbox.startRelevantTimeoutRunnableIfNotAlreadyRunning();

                    int bufferTimeout = mFeatureManager.getBufferTimeoutBeforeAutoRetryMs();
                    // The first tick without progress opens the stall window at the current time.
                    if (mLastPlayTimeChange == -1) {
                        mLastPlayTimeChange = currentRuntime;
                    }
                    // For example, with a bufferTimeout of 10000 and a stall that began at 50000,
                    // a tick at 60000 does not retry but a tick at 61000 does. Because
                    // mLastPlayTimeChange is not moved here, every later stalled tick retries
                    // again until playback progresses or stops.
                    if (currentRuntime > mLastPlayTimeChange + bufferTimeout) {
                        Log.d(TAG, "onTick - " +
                                "we've buffered longer than bufferTimeout - " + bufferTimeout +
                                "; calling autoRetryOnEngineNonFatalError");
                        mToolbox.autoRetryOnEngineNonFatalError();
                    }
                }
            } else {
                // When playback is not playing, the stall window is closed, so time spent paused
                // never counts as buffering.
                mLastPlayTimeChange = -1;
            }
        }
    }
}
