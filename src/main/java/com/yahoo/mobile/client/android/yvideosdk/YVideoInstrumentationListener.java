/*
 * Turns player callbacks into analytics events for one player instance. Playback, buffering, seek,
 * bitrate, window-state, UI-tap and error callbacks become SnoopyManager events, and ad or
 * measurement beacons go to the ads logger. Two instrumentation sessions are kept, one for content
 * and one for ads, and mActiveSession points at whichever stream is current. Most callbacks read
 * and change that session without a null check, so startOrResumeVideoSession or startNewAdSession
 * must run before playback callbacks arrive. Each event passes this object as the parameter
 * provider, so getDefaultParams supplies the shared fields of every event. Timestamps taken from
 * TimeUtil.elapsedRealtime at request, UUID fetch, play call and playback start feed the load and
 * latency values reported at first play.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.google.gson.JsonObject;
import com.yahoo.android.abr.AbrReport;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.callback.YBitRateChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YExoPlayerPlaybackErrorListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YQoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YSwitchManagerListener;
import com.yahoo.mobile.client.android.yvideosdk.data.HLSSegmentContainer;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.player.YMediaPlayer;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;
import com.yahoo.mobile.client.android.yvideosdk.util.TimeUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.YPlayerGuidGenerator;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * One instance implements every listener interface, so state set by one callback, such as the
 * buffering flag or the scrub fields, is read by another. Session ids, timing marks and the active
 * session are shared across all of them.
 */
public class YVideoInstrumentationListener implements SnoopyManager.DefaultVideoParamProvider, YBitRateChangedListener, YExoPlayerPlaybackErrorListener, YPlaybackEventListener, YPlaybackPlayTimeChangedListener, YQoSEventListener, YSwitchManagerListener, VideoPresentationInstrumentationListener, WindowStateChangeListener {
    private static final String EXOPLAYER_1_TIMEOUT_MESSAGE = "Exoplayer1 video playback timeout occured";
    private static final String EXOPLAYER_2_TIMEOUT_MESSAGE = "Exoplayer2 video playback timeout occured";
    private static final int VIDEO_PROGRESS_FIRST_BEACON = 10;
    public static final long VIDEO_PROGRESS_INTERVAL_SECS = 20;
    private static final int VIDEO_PROGRESS_STANDARD_BEACON = 30;
    private static final String TAG = YVideoInstrumentationListener.class.getSimpleName();
    /**
     * A single static generator, so every parameter set gets its RANDOM value (0 inclusive to
     * Integer.MAX_VALUE exclusive) from the same sequence.
     */
    private static final Random M_RANDOM = new Random();
    /**
     * English symbols keep the decimal separator as '.' whatever the device locale, so reported
     * volume ratios parse the same everywhere.
     */
    static final DecimalFormat DF = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Points at either mVideoSession or mAdSession. The playback, buffer, seek and progress
     * handlers all act on this reference rather than on a specific session.
     */
    private YVideoInstrumentationSession mActiveSession;
    private final YAudioManager mAudioManager;
    private final YAdsComscoreLogger mAdsComscoreLogger;
    private YVideoInstrumentationSession mAdSession;
    /**
     * Cleared by startNewAdSession and set after the first impression beacon, so each ad session
     * fires at most one impression from onPlayTimeChanged.
     */
    private boolean mHasFiredImpressionBeacon;
    private final YPlaybackTracker mPlaybackTracker;
    private String mPlayerSessionId;
    private final SnoopyManager mSnoopyManager;
    private final TimeUtil mTimeUtil;
    private final VideoController mToolbox;
    private YVideoInstrumentationSession mVideoSession;
    private String mVideoSessionId;
    /**
     * Set to -1 by onLoadNewVideo and to a timestamp by onUuidFetchReturned. resolveUuidFetchTime
     * treats a negative value as "not fetched yet".
     */
    private long mUuidMetadataAvailableMs = 0;
    private long mVideoRequestStartMs = 0;
    /**
     * Construction time passed in by onToolboxInitialized and reported unchanged with the
     * video-started event.
     */
    private long mPlayerConstructionMs = 0;
    /**
     * Set by onUserRequestedPlay and not cleared anywhere in this class. It decides whether the
     * play-to-start delay is reported as click latency or autoplay latency.
     */
    private boolean mPlayWasUserRequested = false;
    /**
     * False after each onLoadNewVideo and true after the first onPlaying. It gates the player-init
     * event and changes how resolveRendererCreationTime adds the UUID fetch time.
     */
    private boolean mVideoHasStarted = false;
    /**
     * Ensures the "viewed" event fires once per stream after 3 watched seconds. It is preset to
     * true when a resumed session already has 3 or more seconds.
     */
    private boolean mStreamViewHasBeenLogged = false;
    /**
     * Latched when a buffer starts after the toolbox has rendered a frame. onBufferComplete uses
     * it to choose between the stalled and the stalled-before-first-frame events.
     */
    private boolean mRenderedFirstFrame = false;
    /**
     * -1 until onPlayCalled records a timestamp. It is the baseline subtracted from the
     * playback-start time in both latency resolvers.
     */
    private long mPlayCalled = -1;
    /**
     * One-shot parameter set. getDefaultParams returns it once and then clears it, so the next
     * caller gets freshly built values.
     */
    private SnoopyManager.ParamBuilder mPrecreatedParamBuilder = null;

    static {
        // With pattern "0" this allows at most one fractional digit. For example, 7/15 = 0.4666 is
        // formatted as "0.5" and 15/15 as "1".
        DF.setMaximumFractionDigits(1);
    }

    /**
     * Convenience constructor that supplies a real TimeUtil and the shared YPlaybackTracker
     * instance. Note that the delegate takes the audio manager before the ads logger.
     */
    YVideoInstrumentationListener(VideoController toolbox, SnoopyManager snoopyManager, YAdsComscoreLogger adsComscoreLogger, YAudioManager audioManager) {
        this(toolbox, snoopyManager, new TimeUtil(), audioManager, adsComscoreLogger, YPlaybackTracker.getInstance());
    }

    /**
     * All collaborators are supplied by the caller, so the clock and tracker here are whatever the
     * caller passes in.
     */
    YVideoInstrumentationListener(VideoController toolbox, SnoopyManager snoopyManager, TimeUtil timeUtil, YAudioManager audioManager, YAdsComscoreLogger adsComscoreLogger, YPlaybackTracker playbackTracker) {
        this.mToolbox = toolbox;
        this.mSnoopyManager = snoopyManager;
        this.mTimeUtil = timeUtil;
        this.mAudioManager = audioManager;
        this.mAdsComscoreLogger = adsComscoreLogger;
        this.mPlaybackTracker = playbackTracker;
    }

    void onToolboxInitialized(long timeToConstructToolboxMs) {
        this.mPlayerConstructionMs = timeToConstructToolboxMs;
    }

    /**
     * Marks the start of a new video request. The UUID mark drops to -1 so the fetch time stays
     * unknown until onUuidFetchReturned. The started and viewed flags are cleared so the next
     * playback logs the init, start and view events again.
     */
    void onLoadNewVideo() {
        this.mVideoRequestStartMs = this.mTimeUtil.elapsedRealtime();
        this.mUuidMetadataAvailableMs = -1L;
        this.mSnoopyManager.logVideoRequested(this);
        this.mVideoHasStarted = false;
        this.mStreamViewHasBeenLogged = false;
    }

    /**
     * Reuses the existing mVideoSession object, so it must be non-null. It restarts the session at
     * the current time under a new video-session GUID. mActiveSession is not changed here.
     */
    void newVideoSession() {
        onLoadNewVideo();
        this.mVideoSession.newSession(this.mTimeUtil.elapsedRealtime());
        this.mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();
        this.mVideoSession.setVideoSessionId(this.mVideoSessionId);
    }

    void onUuidFetchReturned() {
        // The difference from mVideoRequestStartMs becomes the UUID fetch time reported at video
        // start.
        this.mUuidMetadataAvailableMs = this.mTimeUtil.elapsedRealtime();
    }

    /**
     * Null-safe, because it can run before any session has been started.
     */
    void onViewPrepared() {
        if (this.mActiveSession != null) {
            this.mActiveSession.onViewPrepared(this.mTimeUtil.elapsedRealtime());
        }
    }

    void onUserRequestedPlay() {
        this.mPlayWasUserRequested = true;
    }

    /**
     * Taken as the baseline for resolveAutoPlayLatency and resolveUserClickLatency. For example,
     * play called at 5000 ms and playback started at 5600 ms gives 600.
     */
    void onPlayCalled() {
        this.mPlayCalled = this.mTimeUtil.elapsedRealtime();
    }

    /**
     * Ad sessions are built from the stream URL alone, which is why getDefaultParams reports the
     * URL as the ad's video id. They share the current video-session and player-session ids with
     * content so the events of both can be correlated. The view and impression flags are reset so
     * each ad logs them afresh.
     */
    void startNewAdSession(String streamUrl, int videoPositionMs) {
        createPlayerSessionIdIfRequired();
        this.mAdSession = new YVideoInstrumentationSession(makeVideoFromUrl(streamUrl), videoPositionMs, this.mTimeUtil.elapsedRealtime());
        this.mAdSession.setVideoSessionId(this.mVideoSessionId);
        this.mAdSession.setPlayerSessionId(this.mPlayerSessionId);
        this.mActiveSession = this.mAdSession;
        this.mStreamViewHasBeenLogged = false;
        this.mHasFiredImpressionBeacon = false;
    }

    void startOrResumeVideoSession(YVideo newVideo, int startTime) {
        YVideo oldVideo = null;
        // The ids are copied from the existing session before the same-video check, so a resumed
        // video keeps its original player and video session ids.
        if (this.mVideoSession != null) {
            oldVideo = this.mVideoSession.getVideo();
            this.mPlayerSessionId = this.mVideoSession.getPlayerSessionId();
            this.mVideoSessionId = this.mVideoSession.getVideoSessionId();
        } else {
            createPlayerSessionIdIfRequired();
        }
        this.mStreamViewHasBeenLogged = false;
        // The same video, matched either by reference or by isSameVideoAs, keeps its session and
        // watched seconds. If 3 or more seconds were already watched, the view event is not fired
        // again on resume.
        if (oldVideo != null && (oldVideo == newVideo || oldVideo.isSameVideoAs(newVideo))) {
            if (this.mVideoSession.getDurationWatched() >= 3) {
                this.mStreamViewHasBeenLogged = true;
            }
        } else {
            // A different video gets a fresh session, a new video-session GUID and a progress
            // baseline of 0, so the first progress delta counts from the start.
            this.mVideoSession = new YVideoInstrumentationSession(newVideo, startTime, this.mTimeUtil.elapsedRealtime());
            this.mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();
            this.mVideoSession.setVideoSessionId(this.mVideoSessionId);
            this.mVideoSession.setPlayerSessionId(this.mPlayerSessionId);
            this.mVideoSession.setLastTrackedVideoProgress(0L);
        }
        // The content session becomes the target of the following playback callbacks, replacing
        // any ad session.
        this.mActiveSession = this.mVideoSession;
        // When the toolbox has already been playing, it still describes the stream being left, so
        // the completion beacon is sent for that stream and with the current volume.
        if (this.mToolbox != null && this.mToolbox.getHasStartedPlaying()) {
            this.mAdsComscoreLogger.logComscoreVideoComplete(this.mToolbox.isCurrentStreamAnAd(), this.mToolbox.getVideoInfo(), this.mAudioManager.getMusicStreamVolume());
        }
    }

    /**
     * Generates the player GUID lazily, once per listener, unless one was taken over from an
     * existing session.
     */
    void createPlayerSessionIdIfRequired() {
        if (this.mPlayerSessionId == null) {
            this.mPlayerSessionId = YPlayerGuidGenerator.generatePlayerInstanceGUID();
        }
    }

    private YVideo makeVideoFromUrl(String streamUrl) {
        return YVideo.builder().streamingUrl(streamUrl).build();
    }

    public YVideoInstrumentationSession getActiveSession() {
        return this.mActiveSession;
    }

    YVideoInstrumentationSession getVideoSession() {
        return this.mVideoSession;
    }

    YVideoInstrumentationSession getAdSession() {
        return this.mAdSession;
    }

    String getPlayerSessionId() {
        return this.mPlayerSessionId;
    }

    /**
     * Replaces the content session from outside without touching mActiveSession or
     * mVideoSessionId. The view flag is preset when the session already has 3 or more watched
     * seconds.
     */
    public void setContentSession(YVideoInstrumentationSession session) {
        this.mVideoSession = session;
        if (this.mVideoSession.getDurationWatched() >= 3) {
            this.mStreamViewHasBeenLogged = true;
        }
    }

    /**
     * Replaces the ad session without changing mActiveSession or the impression flag.
     */
    public void setAdSession(YVideoInstrumentationSession session) {
        this.mAdSession = session;
    }

    String getVideoSessionId() {
        return this.mVideoSessionId;
    }

    long getPlayCalled() {
        return this.mPlayCalled;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onInitializing() {
        // Load timing starts only for a session that has not begun playback. The trackers are
        // reset first so earlier totals are not mixed in.
        if (!this.mActiveSession.sessionIsActive()) {
            this.mActiveSession.resetTrackers();
            this.mActiveSession.setLoadTimeStart(this.mTimeUtil.elapsedRealtime());
        }
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onPrepared() {
        // Adds the load interval to the total. For example, initializing at 1000 ms and prepared
        // at 1350 ms adds 350 ms to the total load time.
        if (!this.mActiveSession.sessionIsActive()) {
            this.mActiveSession.addToTotalLoadTime(this.mTimeUtil.elapsedRealtime() - this.mActiveSession.getLoadTimeStart());
        }
    }

    @Override
    public void onPlaying() {
        // Beacons need the toolbox. Content streams report watched state to the playback tracker
        // on every play, including resumes.
        if (this.mToolbox != null) {
            YVideoInfo yVideoInfo = this.mToolbox.getVideoInfo();
            if (!this.mToolbox.isCurrentStreamAnAd()) {
                this.mAdsComscoreLogger.reportTrackerVideoWatched(yVideoInfo, this.mPlaybackTracker);
            }
            // After playback has begun, an ad gets a resume beacon and content gets nothing here.
            // Before the first start, a ComScore-style event is logged with code 0 for ads or 3
            // for content, together with the current music volume.
            if (this.mToolbox.getHasStartedPlaying()) {
                if (this.mToolbox.isCurrentStreamAnAd()) {
                    this.mAdsComscoreLogger.fireAdBeacon(Constants.VastXMLElements.Action.resume.name(), yVideoInfo, this.mToolbox.getExperienceName(), this.mToolbox.getExperienceMode(), this.mToolbox.getYVideoSdkOptions().getSite());
                }
            } else {
                int musicStreamVol = this.mAudioManager.getMusicStreamVolume();
                if (this.mToolbox.isCurrentStreamAnAd()) {
                    this.mAdsComscoreLogger.logComScoreEvent(0, yVideoInfo, musicStreamVol);
                } else {
                    this.mAdsComscoreLogger.logComScoreEvent(3, yVideoInfo, musicStreamVol);
                }
            }
        }
        // The player-init event fires once per loaded video. On first play the default parameters
        // are built before onPlaybackStarted changes the session, and a second builder is made
        // from them with newInstance. If logVideoPlayerInit reads parameters through
        // getDefaultParams it consumes the first builder, and the second is left for the
        // video-started event below.
        if (!this.mVideoHasStarted) {
            if (!this.mActiveSession.sessionIsActive()) {
                this.mPrecreatedParamBuilder = getDefaultParams();
                SnoopyManager.ParamBuilder paramBuilder = SnoopyManager.ParamBuilder.newInstance(this.mPrecreatedParamBuilder);
                logVideoPlayerInit();
                this.mPrecreatedParamBuilder = paramBuilder;
            } else {
                logVideoPlayerInit();
            }
        }
        // The first onPlaying of a session stamps the playback start that the latency resolvers
        // subtract from. The video-started event is skipped when the player is already past 0
        // seconds, so a mid-stream resume does not report startup timings.
        if (!this.mActiveSession.sessionIsActive()) {
            this.mActiveSession.onPlaybackStarted(this.mTimeUtil.elapsedRealtime());
            boolean midStreamResume = this.mToolbox.getCurrentPlayTimeInSeconds() > 0;
            if (!midStreamResume) {
                this.mSnoopyManager.logVideoStarted(this, this.mPlayerConstructionMs, this.mActiveSession.getTotalLoadTime(), resolveUuidFetchTime(), resolveRendererCreationTime(), resolveAutoPlayLatency(), resolveUserClickLatency(), this.mToolbox.getWindowState(), this.mActiveSession.getDurationWatched(), this.mToolbox.getCurrentPlayTime() == 0, getHlsPre());
            }
        }
        this.mVideoHasStarted = true;
    }

    private int getHlsPre() {
        // Reports 1 when the HLS prefetch feature is on and the playlist cache holds entries,
        // otherwise 0. A null cache counts as 0.
        return (this.mToolbox.getFeatureManager().useHlsPre() && this.mToolbox.getHlsMediaPlayListCache() != null && !this.mToolbox.getHlsMediaPlayListCache().isEmpty()) ? 1 : 0;
    }

    @Override
    public void onPaused() {
        if (this.mToolbox != null) {
            YVideoInfo yVideoInfo = this.mToolbox.getVideoInfo();
            // Ads get a pause beacon. Content logs event code 2 with the current volume.
            if (this.mToolbox.isCurrentStreamAnAd()) {
                this.mAdsComscoreLogger.fireAdBeacon(Constants.VastXMLElements.Action.pause.name(), yVideoInfo, this.mToolbox.getExperienceName(), this.mToolbox.getExperienceMode(), this.mToolbox.getYVideoSdkOptions().getSite());
            } else {
                this.mAdsComscoreLogger.logComScoreEvent(2, yVideoInfo, this.mAudioManager.getMusicStreamVolume());
            }
            if (this.mActiveSession != null) {
                // Logs progress with the seconds watched since the last tracked point, then moves
                // that point. For example, watched 25 with last tracked 10 sends a delta of 15 and
                // sets the baseline to 25.
                logVideoProgress();
                this.mActiveSession.setLastTrackedVideoProgress(this.mActiveSession.getDurationWatched());
            }
        }
    }

    @Override
    public void onPlayComplete() {
        // logVideoEnded checks the session state again itself, so this check only avoids the call.
        if (this.mActiveSession.sessionIsActive()) {
            logVideoEnded(true);
        }
        if (this.mToolbox != null) {
            // The completion beacon is sent whether or not the session was active, as long as a
            // toolbox exists.
            this.mAdsComscoreLogger.logComscoreVideoComplete(this.mToolbox.isCurrentStreamAnAd(), this.mToolbox.getVideoInfo(), this.mAudioManager.getMusicStreamVolume());
        }
    }

    @Override
    public void onSizeAvailable(long width, long height) {
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered() {
        // Error beacons go out only for ads, and not while the toolbox is set to restart on
        // initialization.
        if (this.mToolbox != null && !this.mToolbox.getRestartOnInitialized() && this.mToolbox.isCurrentStreamAnAd()) {
            this.mAdsComscoreLogger.fireAdBeacon(Constants.VastXMLElements.Error.toString(), this.mToolbox.getVideoInfo(), this.mToolbox.getExperienceName(), this.mToolbox.getExperienceMode(), this.mToolbox.getYVideoSdkOptions().getSite());
        }
    }

    @Override
    public void onPlaybackFatalErrorEncountered() {
        // The subcategory follows the engine string from resolvePlayerRendererType: 30 for
        // "exoplayer2", 31 for anything else, including "unknown". Both are routed to the warning
        // branch of logGeneralPlaybackError.
        if (resolvePlayerRendererType() == "exoplayer2") {
            logGeneralPlaybackError(30, EXOPLAYER_2_TIMEOUT_MESSAGE);
        } else {
            logGeneralPlaybackError(31, EXOPLAYER_1_TIMEOUT_MESSAGE);
        }
    }

    @Override
    public void onFatalErrorRetry() {
    }

    private void logVideoPlayerInit() {
        // Renderer creation time depends on mVideoHasStarted, so this must run before onPlaying
        // sets that flag.
        this.mSnoopyManager.logVideoPlayerInit(this, resolveRendererCreationTime());
    }

    public void logVideoApiCall(String url, long timeToCallApi, int statusCode, String errorBody, String contentString) {
        this.mSnoopyManager.logVideoApiRequest(url, timeToCallApi, statusCode, errorBody, contentString);
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState oldState) {
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState newState) {
        // Fullscreen and windowed changes each log their own display-mode event with the current
        // position. Other states produce no event.
        if (newState.equals(YVideoPlayer.WindowState.FULLSCREEN)) {
            this.mSnoopyManager.logDisplayModeFull(this, this.mToolbox.getCurrentPlayTimeInSeconds());
        } else if (newState.equals(YVideoPlayer.WindowState.WINDOWED)) {
            this.mSnoopyManager.logDisplayModeWindowed(this, this.mToolbox.getCurrentPlayTimeInSeconds());
        }
    }

    @Override
    public void onBufferStart() {
        // Buffering counts only in an active session and after playback has begun, unless a scrub
        // is pending. This keeps initial load buffering out of the stall figures.
        if (this.mActiveSession.sessionIsActive() && (this.mToolbox.hasPlaybackBegun() || this.mActiveSession.isScrubEventPending())) {
            this.mActiveSession.setBufferInProgress(true);
            long bufferStartMs = this.mTimeUtil.elapsedRealtime();
            // A buffer caused by a pending scrub is timed as scrub buffering, and any other buffer
            // as a stall.
            if (this.mActiveSession.isScrubEventPending()) {
                this.mActiveSession.setScrubBufferStart(bufferStartMs);
            } else {
                this.mActiveSession.setSingleStallTimeStart(bufferStartMs);
            }
            if (this.mToolbox.renderedFirstFrame()) {
                this.mRenderedFirstFrame = true;
            }
        }
    }

    @Override
    public void onBufferComplete() {
        // A completion is handled only if a matching onBufferStart set the in-progress flag, so a
        // stray completion is ignored.
        if (this.mActiveSession.sessionIsActive() && (this.mToolbox.hasPlaybackBegun() || this.mActiveSession.isScrubEventPending()) && this.mActiveSession.isBufferInProgress()) {
            this.mActiveSession.setBufferInProgress(false);
            long bufferCompleteMs = this.mTimeUtil.elapsedRealtime();
            if (this.mActiveSession.isScrubEventPending()) {
                // A scrub is logged only after both its buffer completion and its seek completion
                // have happened. Whichever arrives second triggers logPlaybackScrub, and the first
                // just sets its flag. onSeekComplete mirrors this logic.
                this.mActiveSession.setScrubBufferTime(bufferCompleteMs - this.mActiveSession.getScrubBufferStart());
                if (this.mActiveSession.getSeekCompleteWasCalled()) {
                    logPlaybackScrub();
                } else {
                    this.mActiveSession.setBufferCompleteWasCalled(true);
                }
            } else if (this.mRenderedFirstFrame) {
                this.mActiveSession.onStallComplete(bufferCompleteMs - this.mActiveSession.getSingleStallTimeStart());
                // After the first frame, short stalls are recorded through onStallComplete but not
                // logged. A single stall of 40 produces no event and one of 51 does.
                if (this.mActiveSession.getSingleStallTime() > 50) {
                    this.mSnoopyManager.logVideoStalled(this, this.mToolbox.getCurrentPlayTimeInSeconds(), this.mActiveSession.getSingleStallTime(), this.mActiveSession.getDurationWatched());
                }
            } else {
                // Before the first frame every completed stall is logged, whatever its length.
                this.mActiveSession.onStallComplete(bufferCompleteMs - this.mActiveSession.getSingleStallTimeStart());
                this.mSnoopyManager.logVideoStalledBeforeFirstFrame(this, this.mToolbox.getCurrentPlayTimeInSeconds(), this.mActiveSession.getSingleStallTime(), this.mActiveSession.getDurationWatched());
            }
        }
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekComplete(long timeMs) {
        // A seek to 0 after playback has completed is ignored, so a rewind at the end does not
        // close a scrub.
        if (this.mActiveSession != null && this.mActiveSession.sessionIsActive() && (timeMs != 0 || !this.mToolbox.isPlaybackComplete())) {
            // Only seeks opened by onScrubStart are closed here. The scrub end position is taken
            // in seconds from the toolbox.
            if (this.mActiveSession.isSeekInProgress()) {
                this.mActiveSession.setSeekInProgress(false);
                this.mActiveSession.setScrubEnd(this.mToolbox.getCurrentPlayTimeInSeconds());
                if (this.mActiveSession.getBufferCompleteWasCalled()) {
                    logPlaybackScrub();
                } else {
                    this.mActiveSession.setSeekCompleteWasCalled(true);
                }
            }
        }
    }

    public void onScrubStart() {
        if (this.mActiveSession != null && this.mActiveSession.sessionIsActive()) {
            // If an earlier scrub still awaits its buffer completion after its seek finished, it
            // is logged now so the new scrub does not overwrite its fields.
            if (this.mActiveSession.isScrubEventPending() && !this.mActiveSession.isSeekInProgress()) {
                logPlaybackScrub();
            }
            // Opens the new seek at the current position in seconds. onSeekComplete later fills in
            // the end position.
            this.mActiveSession.onSeekStart(this.mToolbox.getCurrentPlayTimeInSeconds());
        }
    }

    @Override
    public void onPlayTimeChanged(long currentTime, long maxTime) {
        // Watched time grows by one for each callback once the position reaches 1000 ms, so it
        // counts callbacks, not measured elapsed time.
        if (this.mActiveSession.sessionIsActive() && currentTime >= 1000) {
            this.mActiveSession.incrementDurationWatched();
        }
        // getProgressInterval returns the next checkpoint at or above the watched count, so this
        // matches only when watched is exactly 10 or a multiple of 30.
        if (this.mActiveSession.getDurationWatched() == getProgressInterval()) {
            logVideoProgress();
            this.mActiveSession.setLastTrackedVideoProgress(this.mActiveSession.getDurationWatched());
        }
        // The view event fires once, at the first callback with 3 or more watched seconds. It also
        // moves the progress baseline so later deltas exclude those seconds.
        if (!this.mStreamViewHasBeenLogged && this.mActiveSession.getDurationWatched() >= 3) {
            this.mStreamViewHasBeenLogged = true;
            logVideoViewed();
            this.mActiveSession.setLastTrackedVideoProgress(this.mActiveSession.getDurationWatched());
        }
        // Ad streams return before reportTrackerSecondsWatched, so only content feeds that
        // tracker. Each ad session (startNewAdSession) fires its impression beacon once.
        if (this.mToolbox != null) {
            if (this.mToolbox.isCurrentStreamAnAd()) {
                if (!this.mHasFiredImpressionBeacon) {
                    this.mAdsComscoreLogger.fireAdBeacon(Constants.VastXMLElements.Impression.toString(), this.mToolbox.getVideoInfo(), this.mToolbox.getExperienceName(), this.mToolbox.getExperienceMode(), this.mToolbox.getYVideoSdkOptions().getSite());
                    this.mHasFiredImpressionBeacon = true;
                    return;
                }
                return;
            }
            this.mAdsComscoreLogger.reportTrackerSecondsWatched(this.mToolbox.getVideoInfo(), this.mPlaybackTracker);
        }
    }

    // First progress beacon at 10 seconds, then on every multiple of 30 seconds.
    long getProgressInterval() {
        // For watched 7 it returns 10. For watched 45, 45 % 30 = 15, so it returns (1 + 1) * 30 =
        // 60. For watched 60 it returns 60 itself.
        return this.mActiveSession.getDurationWatched() <= 10 ? 10L : this.mActiveSession.getDurationWatched() % 30 == 0 ? (this.mActiveSession.getDurationWatched() / 30) * 30 : ((this.mActiveSession.getDurationWatched() / 30) + 1) * 30;
    }

    @Override
    public void onBitRateChanged(long bitRateBefore, long bitRateAfter) {
        // Bitrate switches are logged only while the session is active, with position and watched
        // seconds attached.
        if (this.mActiveSession.sessionIsActive()) {
            this.mSnoopyManager.logBitRateChanged(this, bitRateBefore, bitRateAfter, this.mToolbox.getCurrentPlayTimeInSeconds(), this.mActiveSession.getDurationWatched());
        }
    }

    void logVideoEnded(boolean completedSuccessfully) {
        // Both branches send the same fields. The last value is the seconds watched since the last
        // progress, view or pause event, so totals are not counted twice.
        if (this.mActiveSession.sessionIsActive()) {
            if (completedSuccessfully) {
                this.mSnoopyManager.logVideoCompleted(this, (int) this.mActiveSession.getTotalLoadTime(), (int) this.mActiveSession.getTotalStallTime(), getWatchedPercentage(), this.mActiveSession.getDurationWatched(), this.mActiveSession.getDurationWatched() - this.mActiveSession.getLastTrackedVideoProgress());
            } else {
                this.mSnoopyManager.logVideoIncomplete(this, (int) this.mActiveSession.getTotalLoadTime(), (int) this.mActiveSession.getTotalStallTime(), getWatchedPercentage(), this.mActiveSession.getDurationWatched(), this.mActiveSession.getDurationWatched() - this.mActiveSession.getLastTrackedVideoProgress());
            }
            this.mActiveSession.onPlaybackEnded();
            // A pending scrub is logged before resetTrackers and resetScrubFields run, because
            // logPlaybackScrub reads the fields those calls clear.
            if (this.mActiveSession.isScrubEventPending()) {
                logPlaybackScrub();
            }
            this.mActiveSession.resetTrackers();
            this.mActiveSession.resetScrubFields();
        }
    }

    void logVideoProgress() {
        // Flushing the segment container means each progress event carries only the HLS stats
        // gathered since the previous flush. A null container sends null.
        HLSSegmentContainer segmentStats = this.mToolbox.flushHLSSegmentContainer();
        this.mSnoopyManager.logVideoProgress(this, this.mActiveSession.getDurationWatched(), segmentStats != null ? segmentStats.toJSON().toString() : null, this.mActiveSession.getDurationWatched() - this.mActiveSession.getLastTrackedVideoProgress());
    }

    void logAbrAnalytics(AbrReport abrReport) {
        this.mSnoopyManager.logAbrAnalytics(this, abrReport);
    }

    void logVideoViewed() {
        // The delta is usually the full watched count here, since the view event comes before any
        // progress baseline is set for a new session.
        this.mSnoopyManager.logVideoViewed(this, this.mActiveSession.getDurationWatched(), this.mActiveSession.getDurationWatched() - this.mActiveSession.getLastTrackedVideoProgress());
    }

    void logPlaybackScrub() {
        this.mSnoopyManager.logPlaybackScrub(this, (int) this.mActiveSession.getScrubBufferTime(), (int) this.mActiveSession.getScrubBegin(), (int) this.mActiveSession.getScrubEnd(), this.mActiveSession.getDurationWatched());
        // Clearing the fields after logging stops the same scrub from being reported again by
        // onScrubStart or logVideoEnded.
        this.mActiveSession.resetScrubFields();
    }

    public void logVolumeChange(int newVolume) {
        int currentVolume = this.mAudioManager.getMusicStreamVolume();
        int maxSysVolume = this.mAudioManager.getMaxSystemVolume();
        String currentVolumeRatioString = "";
        String newVolumeRatioString = "";
        // The ratios are sent as empty strings when the maximum volume is 0 or less. For example,
        // current 5 and new 15 of 15 give "0.3" and "1".
        if (maxSysVolume > 0) {
            currentVolumeRatioString = DF.format((double) currentVolume / maxSysVolume);
            newVolumeRatioString = DF.format((double) newVolume / maxSysVolume);
        }
        this.mSnoopyManager.logVolumeChange(this, currentVolumeRatioString, newVolumeRatioString, this.mToolbox.getCurrentPlayTimeInSeconds());
    }

    @Override
    public void logVolumeToggleTapped(boolean resultingMuteState) {
        this.mSnoopyManager.logVolumeTap(this, resultingMuteState, this.mToolbox.getCurrentPlayTimeInSeconds());
    }

    @Override
    public void logPlayPauseTap(boolean resultingPlayingState) {
        // Sends 0 watched seconds when no session exists yet.
        this.mSnoopyManager.logPlayPauseTap(this, resultingPlayingState, this.mToolbox.getCurrentPlayTimeInSeconds(), this.mActiveSession == null ? 0L : this.mActiveSession.getDurationWatched());
    }

    void logCaptionsToggle(boolean resultingCaptionsState) {
        this.mSnoopyManager.logCaptionsToggle(this, resultingCaptionsState, this.mToolbox.getCurrentPlayTimeInSeconds());
    }

    @Override
    public void logChromeToggle(boolean resultingChromeVisibility) {
        this.mSnoopyManager.logChromeToggle(this, resultingChromeVisibility, this.mToolbox.getCurrentPlayTimeInSeconds());
    }

    @Override
    public void logAdClick() {
        this.mSnoopyManager.logAdClick(this, this.mToolbox.getCurrentPlayTimeInSeconds());
    }

    private void logError(String errorCode, String errorMessage) {
        // -1 stands in for the watched seconds and the position when the session or toolbox is
        // missing, so errors before setup can still be logged.
        long currentWatch = this.mActiveSession != null ? this.mActiveSession.getDurationWatched() : -1L;
        long currentPlayTime = this.mToolbox != null ? this.mToolbox.getCurrentPlayTimeInSeconds() : -1L;
        this.mSnoopyManager.logError(this, errorCode, errorMessage, currentWatch, currentPlayTime, resolvePlayerRendererType());
    }

    private void logWarn(String errorCode, String errorMessage) {
        // Warnings and info events carry only the code and message, without position or renderer.
        this.mSnoopyManager.logWarn(this, errorCode, errorMessage);
    }

    private void logInfo(String errorCode, String errorMessage) {
        this.mSnoopyManager.logInfo(this, errorCode, errorMessage);
    }

    @Override
    public void logGeneralPlaybackError(int subcategory, String errorMessage) {
        // The subcategory picks both the severity (warn, error or info) and the code prefix passed
        // to ErrorCodeUtils.createErrorCode. The 200 to 550 group is logged as info under prefix
        // S/S with 501 as its category.
        switch (subcategory) {
            case 1:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", 0, subcategory), errorMessage);
                return;
            case 6:
            case 24:
            case 25:
                logError(ErrorCodeUtils.createErrorCode("P", "P", 0, subcategory), errorMessage);
                return;
            case 9:
            case 11:
            case 12:
            case 13:
            case 30:
            case 31:
                logWarn(ErrorCodeUtils.createErrorCode("C", "S", 0, subcategory), errorMessage);
                return;
            case 10:
                logError(ErrorCodeUtils.createErrorCode("C", "S", 0, subcategory), errorMessage);
                return;
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 300:
            case 301:
            case 302:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 550:
                logInfo(ErrorCodeUtils.createErrorCode("S", "S", 501, subcategory), errorMessage);
                return;
            default:
                // An unknown subcategory sends no analytics event. It is reported through Log.wtf
                // with a new exception so the stack trace shows the caller.
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory, new IllegalArgumentException());
                return;
        }
    }

    public void logAndroidPlaybackError(int subcategory, String errorMessage) {
        // Android playback errors use category 2: subcategory 14 is logged as a warning and 17 as
        // an error.
        switch (subcategory) {
            case 14:
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", 2, subcategory), errorMessage);
                return;
            case 17:
                logError(ErrorCodeUtils.createErrorCode("P", "P", 2, subcategory), errorMessage);
                return;
            default:
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory, new IllegalArgumentException());
                return;
        }
    }

    public void logPlaylistScroll() {
        this.mSnoopyManager.logPlaylistScroll(this);
    }

    @Override
    public void logExoPlayerPlaybackError(int subcategory, String errorMessage) {
        // ExoPlayer errors use category 7. Subcategories 8 and 9 get prefix P/P and 17 gets P/S.
        switch (subcategory) {
            case 8:
            case 9:
                logError(ErrorCodeUtils.createErrorCode("P", "P", 7, subcategory), errorMessage);
                return;
            case 17:
                logError(ErrorCodeUtils.createErrorCode("P", "S", 7, subcategory), errorMessage);
                return;
            default:
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory, new IllegalArgumentException());
                return;
        }
    }

    @Override
    public void logExoPlayerPlaybackWarning(int subCategory, String errorMessage) {
        // Same mapping as logExoPlayerPlaybackError, but logged at warning level.
        switch (subCategory) {
            case 8:
            case 9:
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", 7, subCategory), errorMessage);
                return;
            case 17:
                logWarn(ErrorCodeUtils.createErrorCode("P", "S", 7, subCategory), errorMessage);
                return;
            default:
                Log.wtf(TAG, "Unknown Subcategory: " + subCategory, new IllegalArgumentException());
                return;
        }
    }

    @Override
    public void logDeepLinkError(int subcategory, String errorMessage) {
        // Only subcategory 0 is accepted, and it is logged as info.
        switch (subcategory) {
            case 0:
                logInfo(ErrorCodeUtils.createErrorCode("P", "P", 5, subcategory), errorMessage);
                return;
            default:
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory, new IllegalArgumentException());
                return;
        }
    }

    public void logAndroidMediaPlayerError(long subCategory, String errorMessage) {
        // Every subcategory is accepted here and logged as an error with category 1. Unlike the
        // other mappers, there is no switch.
        logError(ErrorCodeUtils.createErrorCode("P", "P", 1, subCategory), errorMessage);
    }

    private int getWatchedPercentage() {
        // The percentage comes from watched seconds against the toolbox's maximum play time, both
        // in seconds.
        return TimeUtil.getCurrentWatchedPercentage(this.mActiveSession.getDurationWatched(), this.mToolbox.getMaxPlayTimeInSeconds());
    }

    private String resolvePlayerRendererType() {
        YMediaPlayer mediaPlayer = null;
        if (this.mToolbox != null) {
            mediaPlayer = this.mToolbox.getMediaPlayer();
        }
        // Falls back to "unknown" when either the toolbox or its media player is absent.
        return mediaPlayer != null ? mediaPlayer.getEngine() : "unknown";
    }

    private long resolveUuidFetchTime() {
        long uuidFetchTime = -1;
        // Returns -1 unless both marks are set and the fetch did not precede the request. For
        // example, request at 2000 ms and fetch at 2450 ms gives 450.
        if (this.mVideoRequestStartMs >= 0 && this.mUuidMetadataAvailableMs >= 0 && this.mUuidMetadataAvailableMs >= this.mVideoRequestStartMs) {
            uuidFetchTime = this.mUuidMetadataAvailableMs - this.mVideoRequestStartMs;
        }
        return uuidFetchTime;
    }

    boolean wasUserClicked() {
        return this.mPlayWasUserRequested;
    }

    long resolveAutoPlayLatency() {
        // The play-to-start delay is reported here only for non-user plays. The other resolver
        // reports -1 in that case, so exactly one of the two carries the delay.
        return !wasUserClicked() ? this.mActiveSession.getPlaybackStarted() - this.mPlayCalled : -1L;
    }

    long resolveUserClickLatency() {
        return wasUserClicked() ? this.mActiveSession.getPlaybackStarted() - this.mPlayCalled : -1L;
    }

    private long resolveRendererCreationTime() {
        long creationTime;
        long viewPreparationTime = this.mActiveSession.getViewPreparationTime();
        // Before the first start, the UUID fetch time is added to the view preparation time. After
        // the first start only the preparation time counts. A negative preparation time gives -1.
        if (viewPreparationTime >= 0) {
            creationTime = viewPreparationTime + (!this.mVideoHasStarted ? resolveUuidFetchTime() : 0L);
        } else {
            creationTime = -1;
        }
        return creationTime;
    }

    @Override
    public SnoopyManager.ParamBuilder getDefaultParams() {
        SnoopyManager.ParamBuilder paramBuilder;
        // A builder left by onPlaying is handed out once and then cleared, so the next call builds
        // new values.
        if (this.mPrecreatedParamBuilder != null) {
            paramBuilder = this.mPrecreatedParamBuilder;
            this.mPrecreatedParamBuilder = null;
        } else {
            paramBuilder = SnoopyManager.ParamBuilder.newInstance();
            // Player-level fields are always present. They include both session ids, the renderer,
            // a random value, site, autoplay state, experience, continuous-play count and the
            // system captioning setting.
            SnoopyManager.ParamBuilder withParam = paramBuilder.withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V").withParam(SnoopyManager.Params.PLAYER_VERSION, "5.6.6").withParam(SnoopyManager.Params.PLAYER_SESSION, this.mPlayerSessionId).withParam(SnoopyManager.Params.VIDEO_SESSION, this.mVideoSessionId).withParam(SnoopyManager.Params.PLAYER_TYPE, "vsdk-android").withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, resolvePlayerRendererType()).withParam(SnoopyManager.Params.PLAYER_LOCATION, "app").withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE)).withParam(SnoopyManager.Params.SITE, YVideoSdk.getInstance().getConfig().getSite()).withParam(SnoopyManager.Params.AUTOPLAY, this.mToolbox.isAutoplayActive()).withParam(SnoopyManager.Params.EXPERIENCE_MODE, this.mToolbox.getExperienceMode()).withParam(SnoopyManager.Params.EXPERIENCE_NAME, this.mToolbox.getExperienceName()).withParam(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, this.mToolbox.getContinuousPlayCount()).withParam(SnoopyManager.Params.CLOSED_CAPTION_SETTING, this.mToolbox.getTargetSink() != null && this.mToolbox.getTargetSink().getSystemCaptioningSupport() != null && this.mToolbox.getTargetSink().getSystemCaptioningSupport().isEnabled());
            // Sends the first atlas marker of the media player, or an empty string when there is
            // no player or no markers.
            withParam.withParam(SnoopyManager.Params.ATLAS_MARKER, this.mToolbox.getMediaPlayer() != null && !CollectionUtil.isNullOrEmpty(this.mToolbox.getMediaPlayer().getAtlasMarkers()) ? ((String) this.mToolbox.getMediaPlayer().getAtlasMarkers().get(0)).toString() : "");
            if (this.mActiveSession != null) {
                // Stream fields are added only when a session exists. The player size is formatted
                // as "WxH" and the sound state as "m" or "um".
                paramBuilder.withParam(SnoopyManager.Params.OBSERVED_BITRATE, this.mToolbox.getCurrentObservedBitRate()).withParam(SnoopyManager.Params.INDICATED_BITRATE, this.mToolbox.getCurrentIndicatedBitRate()).withParam(SnoopyManager.Params.MAX_ALLOWED_BITRATE, this.mToolbox.getMaxAllowedBitRate()).withParam(SnoopyManager.Params.VIDEO_LENGTH, this.mToolbox.getMaxPlayTimeInSeconds()).withParam(SnoopyManager.Params.STREAM_TYPE, this.mActiveSession.getMimeType()).withParam(SnoopyManager.Params.CDN, this.mToolbox.getCdn()).withParam(SnoopyManager.Params.PSZ, this.mToolbox.getVideoWidth() + "x" + this.mToolbox.getVideoHeight()).withParam(SnoopyManager.Params.SND, this.mToolbox.getIsMuted() ? "m" : "um");
                Map<String, Object> extraLogParams = this.mToolbox.getInstrumentationExtras();
                if (extraLogParams != null) {
                    // Caller-supplied instrumentation extras are merged in after the standard
                    // stream fields.
                    paramBuilder.withExtraParams(extraLogParams);
                }
                YVideo video = this.mActiveSession.getVideo();
                if (video != null) {
                    if (this.mToolbox.isCurrentStreamAnAd()) {
                        // Ad sessions are built from a URL, so the streaming URL stands in as the
                        // ad's video id.
                        paramBuilder.withParam(SnoopyManager.Params.VIDEO_TYPE, this.mToolbox.getAdType()).withParam(SnoopyManager.Params.META_SRC, "carmot").withParam(SnoopyManager.Params.VIDEO_ID, video.getStreamingUrl());
                    } else {
                        // Content with an id reports that id with source "carmot". Content without
                        // one reports its streaming URL with source "rawurl".
                        boolean hasId = video.getId() != null;
                        String metaSrc = hasId ? "carmot" : "rawurl";
                        String videoType = this.mToolbox.getContentType();
                        JsonObject intr = this.mToolbox.getVideoInfo().getYVideo().getPlaylistInstrumentation();
                        // SPACE_ID is empty without a Snoopy instance. CLOSED_CAPTION_AVAILABLE is
                        // true only when the sink, its content controller and caption tracks all
                        // exist.
                        paramBuilder.withParam(SnoopyManager.Params.VIDEO_TYPE, videoType).withParam(SnoopyManager.Params.VIDEO_ID, hasId ? video.getId() : video.getStreamingUrl()).withParam(SnoopyManager.Params.PROVIDER_ID, video.getProviderId()).withParam(SnoopyManager.Params.VIDEO_TITLE, video.getTitle()).withParam(SnoopyManager.Params.META_SRC, metaSrc).withParam(SnoopyManager.Params.SPACE_ID, this.mSnoopyManager.getSnoopyInstance() != null ? this.mSnoopyManager.getSnoopyInstance().getApplicationSpaceId() : "").withParam(SnoopyManager.Params.LMS_ID, video.getLmsId()).withParam(SnoopyManager.Params.LBL, video.getLabelList()).withParam(SnoopyManager.Params.PLAYLIST_ID, this.mToolbox.getVideoInfo().getYVideo().getPlaylistId()).withParam(SnoopyManager.Params.PLAYLIST_INTR, intr != null ? intr.toString() : null).withParam(SnoopyManager.Params.RC_MODE, this.mToolbox.getVideoInfo().getYVideo().getRcMode()).withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, (this.mToolbox.getTargetSink() == null || this.mToolbox.getTargetSink().getContentController() == null || !this.mToolbox.getTargetSink().getContentController().hasCaptions()) ? false : true);
                    }
                }
            }
        }
        return paramBuilder;
    }

    public void onVideoInfoNotAvailable() {
        // Logged as a warning under prefix C/S, category 0, subcategory 900.
        logWarn(ErrorCodeUtils.createErrorCode("C", "S", 0, 900), "videoInfo was null");
    }

    @Override
    public void onFrame() {
    }

    @Override
    public void onSelectedTrackUpdated(AbrReport abrReport) {
        // Every ABR track selection update is forwarded as its own analytics event.
        logAbrAnalytics(abrReport);
    }
}
