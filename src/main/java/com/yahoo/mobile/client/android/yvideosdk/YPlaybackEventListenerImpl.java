/*
 * Spreads playback engine events to every registered listener and, around each event, drives the
 * controller. It seeks or prepares on init and prepare, starts and stops the media clock, and
 * cancels timeouts. It also moves ad breaks forward and routes errors differently for ads and for
 * content. For some events listeners are told before the controller work and for others after, and
 * several methods depend on that order.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.ads.YQuartileTimeLineListenerInternal;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.player.YMediaPlayer;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

/**
 * The YPlaybackEventListenerImpl is used by various core classes to distribute playback event changes to all listeners.
 */
public class YPlaybackEventListenerImpl extends YVideoEventListenerDispatcher<YPlaybackEventListener> implements YPlaybackEventListener {
    private static final String TAG = YPlaybackEventListenerImpl.class.getSimpleName();

    private VideoController mToolbox;
    private YQuartileTimeLineListenerInternal mInternalQuartileTimelineListener;
    private YPlaybackPlayTimeChangedListener mPlaybackPlayTimeChangedListener;
    private YVideoScreenOnManager mVideoScreenOnManager;
    /**
     * This is true from onPlaying until the next onFrame call.
     */
    private boolean mFirstFramePending = false;
    private YAudioManager mAudioManager;

    YPlaybackEventListenerImpl(VideoController toolbox, ArrayList<YPlaybackEventListener> listeners,
                               YQuartileTimeLineListenerInternal internalQuartileTimelineListener,
                               YPlaybackPlayTimeChangedListener playbackPlayTimeChangedListener,
                               YVideoScreenOnManager videoScreenOnManager,
                               YAudioManager audioManager) {
        super(listeners);
        mToolbox = toolbox;
        mInternalQuartileTimelineListener = internalQuartileTimelineListener;
        mPlaybackPlayTimeChangedListener = playbackPlayTimeChangedListener;
        mVideoScreenOnManager = videoScreenOnManager;
        mAudioManager = audioManager;
    }
    YPlaybackEventListenerImpl(VideoController toolbox, YQuartileTimeLineListenerInternal internalQuartileTimelineListener,
                               YPlaybackPlayTimeChangedListener playbackPlayTimeChangedListener,
                               YAudioManager audioManager) {
        // Starts with an empty listener list and uses the shared YVideoScreenOnManager instance.
        this(toolbox, new ArrayList<YPlaybackEventListener>(), internalQuartileTimelineListener,
                playbackPlayTimeChangedListener, YVideoScreenOnManager.getInstance(), audioManager);
    }

    @Override
    public void onIdle() {
        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onIdle();
        }
    }

    @Override
    public void onInitializing() {
        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onInitializing();
        }
    }

    @Override
    public void onInitialized() {
        YMediaPlayer videoPlayer = mToolbox.getMediaPlayer();

        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onInitialized();
        }

        if (videoPlayer != null) {
            final long savedStateSeekTo = mToolbox.getSavedStateInitialSeekPosition();

            // A saved-state position takes priority over the regular seek time and is passed to
            // prepareToPlay only once, because it is reset right after.
            if (savedStateSeekTo > 0) {
                Log.d(TAG, "onInitialized getSavedStateInitialSeekPosition()=" + savedStateSeekTo);
                videoPlayer.prepareToPlay(savedStateSeekTo);
                mToolbox.resetSavedStateInitialSeekPosition();
            } else {
                // An ad starts at its beginning; the seek time (the mid-roll's return position)
                // is for the content after it.
                final long seekTime = mToolbox.isCurrentStreamAnAd() ? 0 : mToolbox.getSeekToTime();
                Log.d(TAG, "onInitialized getSeekToTime()=" + seekTime);
                videoPlayer.prepareToPlay(seekTime);
            }

            // Once content initializes, the ad return position is cleared with -1. When an ad
            // initializes, it is kept so the content can resume there later.
            if (!mToolbox.isCurrentStreamAnAd()) {
                mToolbox.setSeekToTimeFromAd(-1);
            }
        }

        // If a restart was requested, the data source is set again after initialization finishes.
        if (mToolbox.getRestartOnInitialized()) {
            mToolbox.trySetDataSource();
        }
    }

    @Override
    public void onPreparing() {
        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onPreparing();
        }
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");

        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onPrepared();
        }

        // Reaching prepared means the load succeeded, so the pending load timeout is cancelled.
        mToolbox.cancelRelevantTimeoutRunnable();
        mToolbox.updateAudioLevels(true);

        final YMediaPlayer videoPlayer = mToolbox.getMediaPlayer();
        final YMediaPlayer.EngineState engineState = videoPlayer == null ? null : videoPlayer.getEngineState();

        // Nothing is done in the background or when the engine is dead or in error. Otherwise the
        // first matching case is used: saved-state seek, then error-resume seek, then autoplay.
        // For example, with saved position 0, the error flag set and error time 45000, this seeks
        // to 45000 and does not call playInternal here.
        if (!mToolbox.isInBackground() && engineState != null && engineState.inAliveState() && !engineState.inErrorState()) {
            if (mToolbox.getSavedStateInitialSeekPosition() > 0) {
                mToolbox.seekToInternal(mToolbox.getSavedStateInitialSeekPosition());
            } else if (mToolbox.getSeekToFromError() && mToolbox.getSeekToTimeFromError() > 0) {
                mToolbox.seekToInternal(mToolbox.getSeekToTimeFromError());
            } else if (mToolbox.getAutoPlay()) {
                mToolbox.playInternal();
            }
        }
    }

    @Override
    public void onPlaying() {
        mFirstFramePending = true;

        if (mToolbox.getMediaClock() != null) {
            // The clock is stopped again in onPaused and onPlayComplete.
            mToolbox.getMediaClock().start(1000);
        }

        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onPlaying();
        }
        // Set after the listeners, so they can tell the stream's first play from a resume.
        mToolbox.setHasStartedPlaying(true);

        mToolbox.updateAudioLevels(true);
        mToolbox.setSavedStateIsComplete(false);
    }

    @Override
    public void onFrame() {
        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onFrame();
        }

        if (mFirstFramePending) {
            mFirstFramePending = false;
        }
    }

    @Override
    public void onPaused() {
        // Pausing cancels the timeout, so a paused video is not treated as a stalled load.
        mToolbox.updateAudioLevels(true);
        if (mToolbox.getMediaClock() != null) {
            mToolbox.getMediaClock().stop();
        }
        mToolbox.cancelRelevantTimeoutRunnable();
        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onPaused();
        }
    }

    @Override
    public void onPlayComplete() {
        mToolbox.updateAudioLevels(true);

        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onPlayComplete();
        }
        // The quartile listener is set to 100% at completion, even if the last tick reported less.
        mInternalQuartileTimelineListener.setCurrentPercent(1.0f);
        if (mToolbox.getMediaClock() != null) {
            mToolbox.getMediaClock().stop();
        }

        mToolbox.cancelRelevantTimeoutRunnable();

        long maxPlayTime = mToolbox.getMaxPlayTime();
        // Max time is reported as both current and total time, so listeners see the end even if
        // the last tick fell short of it.
        mPlaybackPlayTimeChangedListener.onPlayTimeChanged(maxPlayTime, maxPlayTime);


        if (mToolbox.isCurrentStreamAnAd()) {
            final YVideoInfo videoInfo = mToolbox.getVideoInfo();
            mToolbox.getVideoInstrumentationListener().onPlayCalled();
            // If videoInfo is null, playNextAd() is not called at all and the ad break is not
            // completed here.
            if (videoInfo != null && !mToolbox.playNextAd()) {
                // Only complete the ad break when there is no next ad in the ad pool.
                mToolbox.onAdBreakCompleted(videoInfo.getYVideo(), videoInfo.getStreamingUrl());
            }
        }
        // These per-stream flags are reset so that the next stream, whether content or a following
        // ad, starts from a clean state.
        mToolbox.setHasStartedPlaying(false);
        mToolbox.setIsReplaying(false);
        mToolbox.resetSavedStateInitialSeekPosition();
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onSizeAvailable(width, height);
        }
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered() {
        Log.d(TAG, "onPlaybackNonFatalErrorEncountered");

        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onPlaybackNonFatalErrorEncountered();
        }

        // When a restart is pending, a non-fatal error reloads the data source. Otherwise ads go
        // to ad error handling and content goes to auto-retry.
        if (mToolbox.getRestartOnInitialized()) {
            mToolbox.trySetDataSource();
        } else {
            if (mToolbox.isCurrentStreamAnAd()) {
                mToolbox.handleAdPlaybackError();
            } else {
                mToolbox.autoRetryOnEngineNonFatalError();
            }
        }
    }

    @Override
    public void onPlaybackFatalErrorEncountered() {
        Log.d(TAG, "onPlaybackFatalErrorEncountered");
        // Fatal ad errors are handled as ad failures and are not passed to listeners. For content,
        // the fatal state is set and both timeouts are cancelled before listeners are notified.
        if (mToolbox.isCurrentStreamAnAd()) {
            mToolbox.handleAdPlaybackError();
        } else {
            mToolbox.setInFatalErrorState(true);
            mToolbox.cancelVideoTimeoutRunnable();
            mToolbox.cancelErrorRetryRunnable();


            for (YPlaybackEventListener playbackEventListener : mListeners) {
                playbackEventListener.onPlaybackFatalErrorEncountered();
            }
        }
    }

    @Override
    public void onFatalErrorRetry() {
        // This only forwards the retry event to listeners and does no controller work.
        for (YPlaybackEventListener playbackEventListener : mListeners) {
            playbackEventListener.onFatalErrorRetry();
        }
    }
}
