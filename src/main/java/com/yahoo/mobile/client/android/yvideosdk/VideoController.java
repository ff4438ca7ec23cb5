package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ads.YQuartileTimeLineListenerInternal;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YAdEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YClosedCaptionsEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YId3MetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.data.BitmapFetchTask;
import com.yahoo.mobile.client.android.yvideosdk.data.HLSSegmentContainer;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.player.YExoPlayer2MediaPlayer;
import com.yahoo.mobile.client.android.yvideosdk.player.YExoPlayerMediaPlayerFactory;
import com.yahoo.mobile.client.android.yvideosdk.player.YMediaPlayer;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.SurfaceViewPlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.TextureViewPlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.android.yvideosdk.util.Clock;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Implements PlaybackInterface for clients and hands two inner adapters,
 * contentControllerInterface and transportControllerInterface, to whichever sink is listening, so
 * sink UI calls come back into this controller.
 */
public class VideoController implements PlaybackInterface {
    private static final String TAG = YVideoToolbox.class.getSimpleName();

    private static final String SAPI_OK = "100"; // status code for SAPI when video is ready to play
    private static final String SAPI_OK_MSG = "ready";

    /**
     * Shared by every controller instance; bumpID copies the current value into mUniqueID and then
     * increments it, so IDs start at 0 and grow with each constructor call, prepare, play or
     * destroy.
     */
    private static long UNIQUE_ID_COUNTER = 0;

    public static final int PLAYBACK_CLOCK_TICK_INTERVAL_IN_SECONDS = 1; // 1 second
    /**
     * 1 second times 1000 gives a 1000 ms tick period, used when initializePlaybackClock builds
     * the playback Clock.
     */
    public static final long PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS =
            PLAYBACK_CLOCK_TICK_INTERVAL_IN_SECONDS * 1000L;

    /**
     * Observable state of the toolbox.
     */
    private static final int INITIALIZED = 0; // Toolbox has been setup and can now get data.
    private static final int READY_TO_LOAD = 1; // ready to load video.
    private static final int LOADED = 2; // Video is loaded, and ready to play, or is playing.
    private static final int DESTROYED = 3; // Toolbox has been destroyed.

    /**
     * For example, with the player at 5000 ms, a saved position of 5015 differs by 15 and is
     * skipped, while 5030 differs by 30 and triggers seekTo.
     */
    private static final int SEEK_DELTA = 20; // saved state seeks closer than this (ms) to the current time are skipped

    // core infrastructure references
    private YVideoFetchRequest mVideoFetchRequest;

    // state of our toolbox
    private int toolBoxState;

    //Elements used to track and trigger Mediaplayer states
    private Clock mMediaClock;
    /**
     * Created together with mMediaClock in initializePlaybackClock and removed and nulled together
     * with it in destroyPlaybackClock.
     */
    private Clock.ClockEventListener mClockEventListener;

    // ad info
    private Integer mCurrentlyPlayingAdBreak = -1;
    /**
     * Decides which sink is the target, which timeout runs, which saved session is read or written
     * and whether quartile beacons fire; set through setIsCurrentStreamAnAd or directly by
     * applySavedState.
     */
    private boolean isCurrentStreamAnAd;
    /**
     * Package-private and not assigned in this class, so it is filled by the inject call in the
     * constructor and is null before that call.
     */
    YAudioManager mAudioManager;
    YSystemClosedCaptionSupport mSystemClosedCaptionSupport;
    YExoPlayerMediaPlayerFactory mExoPlayerMediaPlayerFactory;
    YAdsComscoreLogger mAdsComscoreLogger;
    SnoopyManager mSnoopyManager;
    FeatureManager mFeatureManager;
    private YVideoFetchCallback mYVideoFetchCallback;

    YVideoSdkOptions mYVideoSdkOptions;

    // ad manager dependencies.
    YVideoAdsUtil mVideoAdsUtil;
    NetworkHelper mNetworkHelper;
    /**
     * Set to SystemClock.elapsedRealtime at each loadVideo and exposed through
     * getLastVideoLoadStartTime for timing the load.
     */
    private long mLoadOrReloadVideoStartMs;

    // instrumentation interface
    private YVideoInstrumentationListener mVideoInstrumentationListener;

    // listeners for mediaplayer states
    private YQoSEventListenerImpl mQosEventListener;
    private YPlaybackPlayTimeChangedListenerImpl mPlaybackPlayTimeChangedListener;
    private YPlaybackEventListenerImpl mPlaybackEventListener;
    private final YVideoScrubEventListenerImpl mScrubEventListener;
    /**
     * Plain list guarded by a contains check in registerAdEventListener, so each listener is held
     * once; iterated in onAdBreaksAvailable.
     */
    private final ArrayList<YAdEventListener> adEventListeners;
    private YQuartileTimeLineListenerInternal mInternalQuartileTimelineListener;

    // Timeout Runnables
    private YAbstractVideoTimeout mErrorRetryTimeout;
    private YAbstractVideoTimeout mVideoTimeout;
    private YAbstractVideoTimeout mAdTimeout;

    // Error handling
    private int mLoadVideoRetryCounter;
    /**
     * Set to "601" by loadVideo when a retry finds no connectivity, and returned by
     * getFatalErrorStatusCode.
     */
    private String mFatalErrorStatusCode;
    /**
     * While true, autoRetryOnEngineNonFatalError does not start another retry; cleared by
     * resetErrorAutoRetryTrackers.
     */
    private boolean mInFatalErrorState;

    private Handler mHandler;

    // Used for timeline continuous playing
    private YVideoContinuousPlayDelegate mContinuousPlayDelegate;

    private boolean mIsVertical = false;

    /**
     * Remembers a seek that seekToInternal could not apply yet; onPrepareNewItemForPlayback resets
     * it to 0.
     */
    private long seekToTime;
    private boolean mReplaying;
    /**
     * Set by trySetDataSource when the player is still initializing and cannot be reset; cleared
     * at the start of every trySetDataSource call.
     */
    private boolean mRestartOnInitialized;
    private boolean mHasStartedPlaying;
    private YVideoLoadListener mLoadListener;

    private boolean mSeekToFromError;
    private long mSeekToTimeFromError;
    /**
     * -1 means no ad break is pending; playAdBreakAtTime stores the content time where the break
     * was hit, and getSeekToTime prefers this value over seekToTime while it is 0 or more.
     */
    private long mSeekToTimeFromAd = -1;

    private boolean isInBackground;

    /**
     * Frame restored from a saved state; shown as the placeholder on the content sink and, while
     * not null, makes the transport controller report not playing.
     */
    private Bitmap mSavedStateBitmap;
    private YPlaybackSessionState mSavedContentSession;
    private YPlaybackSessionState mSavedAdSession;
    private boolean mClosedCaptionsAvailable;
    private List<Cue> mCurrentCaptions;
    private InputOptions mInputOptions;
    private boolean mPlayerIsMuted;
    private boolean mFastStart;
    /**
     * HLS media playlist cache handed to a new player and to updateHlsPreConfig; captureVideoState
     * writes it back into the YVideo so it survives a restore.
     */
    private HashMap<String, String> mMediaPlayListCache;
    private String mHlsPlaylist;

    /**
     * Last level used to decide audio focus; reset to -1 by initialize and cleanupDispose so the
     * next updateAudioLevels sees a change.
     */
    private float mLastAudioLevelForFocus;

    /**
     * Records that playback was wanted while inactive; makeActive consumes it once playInternal
     * succeeds, and pause clears it.
     */
    private boolean shouldPlayOnResumeFocus;

    private long mUniqueID; // This is a number that gets incremented for each new playable video.  This allows for uniqueness in reporting

    private long mInitializeToolboxStart;
    private float mMediaplayerAudioLevel; // last audio level set on mediaplayer
    private float mReportedAudioLevel; // Last audio level reported
    private String mCustomCdn;
    private String currentStreamingUrl;
    /**
     * Overwritten in the constructor from the feature manager; chooses TextureView or SurfaceView
     * surfaces in createNewMediaPlayer.
     */
    private boolean mUseTextureView = true;
    private boolean mAutoPlayNextStream = false;
    private boolean mAutoplayActive = false;

    // master player reference.
    private YMediaPlayer mediaPlayer;

    public void setFatalErrorStatusCode(String statusCode) {
        mFatalErrorStatusCode = statusCode;
    }

    /**
     * The flag is stored as well as applied, so a player created later gets it again in
     * prepareToLoadVideo.
     */
    public void setFastStart(boolean enabled) {
        mFastStart = enabled;

        if (mediaPlayer != null) {
            mediaPlayer.setFastStart(enabled);
        }
    }

    public void setAutoplayActive(boolean autoplayActive) {
        this.mAutoplayActive = autoplayActive;
    }

    public boolean isAutoplayActive() {
        return mAutoplayActive;
    }

    // API Dependencies
    public FeatureManager getFeatureManager() { return mFeatureManager; }
    public YVideoSdkOptions getYVideoSdkOptions() { return mYVideoSdkOptions; }

    public HashMap<String, String> getHlsMediaPlayListCache() {
        return mMediaPlayListCache;
    }

    public String getHlsPlaylist() {
        return mHlsPlaylist;
    }

    /**
     * Attached to the current presentation in endPresentationTransition and detached in
     * startPresentationTransition, so only the settled presentation drives setIsActive.
     */
    VideoPresentation.ActiveStateListener mPresentationActiveStateListener =
            new VideoPresentation.ActiveStateListener() {
        @Override
        public void onActiveStateChanged(boolean active) {
            setIsActive(active);
        }
    };

    /**
     * Set in mapSinksForPresentationTransition from transitioningToPresentation; null until the
     * first transition.
     */
    VideoPresentation currentPresentation;
    /**
     * Hold the two ends of a transition between startPresentationTransition and
     * endPresentationTransition, which sets both back to null.
     */
    VideoPresentation transitioningFromPresentation;
    VideoPresentation transitioningToPresentation;
    /**
     * Copy-on-write set, so listeners can register or unregister while callbacks iterate, and
     * adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<VideoPresentationListener> presentationListeners = new CopyOnWriteArraySet<>();

    /**
     * Weak reference to the application context; getContext returns null once it is collected,
     * which makes trySetDataSource do nothing.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Creates the controller, injects its dependencies and sets up its listeners and timeouts.
     * The toolbox starts out in the DESTROYED state until initialize() is called.
     *
     * @param context Android context
     */
    VideoController(Context context) {
        // Gives the instance its first unique ID before anything reports with it.
        bumpID();
        mContextRef = new WeakReference<>(context.getApplicationContext());
        // Injection must run before the next lines, which read mFeatureManager and pass the
        // injected managers and loggers into the listeners and timeouts.
        YVideoSdk.getInstance().component().plus(new VideoContainerModule()).inject(this);
        mInitializeToolboxStart = SystemClock.elapsedRealtime();
        // Starts DESTROYED, so prepareToLoadVideo refuses to run until initialize moves the state
        // to INITIALIZED.
        setToolBoxState(DESTROYED);
        mUseTextureView = mFeatureManager.useTextureViewWithExoplayer();

        mVideoInstrumentationListener = new YVideoInstrumentationListener(this, mSnoopyManager,
                mAdsComscoreLogger, mAudioManager);
        mScrubEventListener = new YVideoScrubEventListenerImpl(this);
        mInternalQuartileTimelineListener = new YQuartileTimeLineListenerInternal() {
            @Override
            public void onPassedQuartileTimeLinePercent(Constants.VastXMLElements.Tracking tracking) {
                dispatchQuartileEvent(tracking);
            }
        };
        mPlaybackPlayTimeChangedListener = new YPlaybackPlayTimeChangedListenerImpl();
        // The same play-time listener is given to the QoS and playback event listeners and later
        // to the playback clock, so all three feed one fan-out.
        mQosEventListener = new YQoSEventListenerImpl(this, mPlaybackPlayTimeChangedListener);
        mPlaybackEventListener = new YPlaybackEventListenerImpl(this, mInternalQuartileTimelineListener,
                mPlaybackPlayTimeChangedListener, mAudioManager);
        adEventListeners = new ArrayList<>();
        mYVideoFetchCallback = new YVideoFetchCallback(mVideoInstrumentationListener, this);

        mHandler = new Handler();
        // The ad timeout gets a playback listener whose onPlayComplete does nothing, while the
        // video timeout gets the shared playback event listener.
        mAdTimeout = new YAdTimeout(this, new YPlaybackEventListener.Base() {
            @Override
            public void onPlayComplete() {
            }
        }, mHandler, mAdsComscoreLogger, mFeatureManager);
        mVideoTimeout = new YVideoTimeout(this, mPlaybackEventListener, mHandler, mFeatureManager);
        mErrorRetryTimeout = new YErrorRetryTimeout(mHandler, this, mFeatureManager);

        // Empty saved sessions so getSavedStateInitialSeekPosition and the completion checks have
        // objects to read before any state is applied.
        mSavedContentSession = YPlaybackSessionState.playerPlaybackStateInstance();
        mSavedAdSession = YPlaybackSessionState.playerPlaybackStateInstance();
    }

    /**
     * Cancels the ad timeout and clears the started flag, then moves to the next valid ad; when
     * none is left, content starts from videoInfo's URL. Nothing is loaded when videoInfo is null.
     */
    void handleAdPlaybackError() {
        mAdTimeout.cancel();

        mHasStartedPlaying = false;

        Log.d(TAG, "fatal error on ad - moving on.");
        if (videoInfo != null && !playNextAd()) {
            setCurrentStreamingURL(videoInfo.getStreamingUrl(), false);
        }
    }

    /**
     * Stores the flag and lets updateAudioLevels push a level of 0 or the sink level to the player
     * and update focus.
     */
    public void setMuted(boolean muted) {
        mPlayerIsMuted = muted;
        updateAudioLevels(true);
    }

    public String getExperienceMode() {
        return currentPresentation != null ? currentPresentation.getExperienceMode() : null;
    }

    public String getExperienceName() {
        return currentPresentation != null ? currentPresentation.getExperienceName() : null;
    }

    public Map<String, Object> getInstrumentationExtras() {
        return currentPresentation != null ? currentPresentation.getInstrumentationExtras() : null;
    }

    public YVideoContinuousPlayDelegate getContinuousPlayDelegate() {
        return mContinuousPlayDelegate;
    }

    // Called when toolbox state changes, system/player audio levels change, and player
    // lifecycle changes such as starting, stopping, or resizing on screen.
    public void updateAudioLevels(boolean requestFocusIfNeeded) {
        // Works in three steps: set the player level, decide audio focus, then log volume changes.
        // Example: the sink level is 0.5 and the player is not playing, so the focus level becomes
        // 0, focus is abandoned and 0 stored; once playing with requestFocusIfNeeded true, the
        // stored 0 differs from 0.5, focus is requested and 0.5 is stored only if the request
        // succeeds.
        float faderLevel = sinkAudioFaderLevel();
        // if the player is muted, we never give it a real level.
        if (mPlayerIsMuted) {
            faderLevel = 0.0f;
        }
        if (mediaPlayer != null) {

            // if the level has changed, set mediaplayer level.
            if (mMediaplayerAudioLevel != faderLevel) {
                mMediaplayerAudioLevel = faderLevel;
                mediaPlayer.setAudioLevel(mMediaplayerAudioLevel);
            }
        }

        // if the player is playing, there's a valid level
        boolean hasAudioFocus = isPlaying() && toolBoxState != DESTROYED;

        // if there is audio focus, use the audio level.
        if (!hasAudioFocus) {
            // Without playback, or once destroyed, the focus level is forced to 0 so the branch
            // below gives focus up.
            faderLevel = 0.0f;
        }

        // if focus changed.
        if (mLastAudioLevelForFocus != faderLevel) {
            // if lost audio focus, abandon it.
            if (faderLevel == 0.0f) {
                // honor the request to give up audio focus
                mAudioManager.abandonAudioFocus(getApplicationContext(), this.hashCode());
                // Focus is abandoned with this controller's hash code as the key, the same key
                // used when requesting it.
                mLastAudioLevelForFocus = faderLevel;
            }
            // otherwise, if we may ask for audio focus
            // and last audio focus was 0.0f, ask for it again.
            else if (mLastAudioLevelForFocus == 0.0f && requestFocusIfNeeded) {
                // try to get it, but if we fail, don't overwrite the stored level.
                if (mAudioManager.requestAudioFocus(getApplicationContext(), this.hashCode())) {
                    mLastAudioLevelForFocus = faderLevel;
                }
            }
        }

        // The reported level is 0 when muted and the music stream volume otherwise; a change is
        // logged only when a player exists, and the logged value is the raw stream volume.
        float audioLevel = mPlayerIsMuted ? 0.0f : mAudioManager.getMusicStreamVolume();
        if (audioLevel != mReportedAudioLevel) {
            mReportedAudioLevel = audioLevel;
            if (mediaPlayer != null) {
                mVideoInstrumentationListener.logVolumeChange(
                        mAudioManager.getMusicStreamVolume());
            }
        }
    }

    /**
     * Same reporting rule as updateAudioLevels but logged even without a player, then the new
     * system level is forwarded to the audio manager.
     */
    public void onSystemVolumeChanged(int newAndroidVolumeLevel) {
        float audioLevel = mPlayerIsMuted ? 0.0f : mAudioManager.getMusicStreamVolume();
        if (audioLevel != mReportedAudioLevel) {
            mReportedAudioLevel = audioLevel;
            mVideoInstrumentationListener.logVolumeChange(
                    mAudioManager.getMusicStreamVolume());
        }
        mAudioManager.onSystemVolumeChanged(newAndroidVolumeLevel);
    }

    public boolean getIsMuted() {
        return mPlayerIsMuted;
    }

    public boolean getAutoPlay() {
        return mAutoPlayNextStream;
    }

    public void onViewPrepared() {
        mVideoInstrumentationListener.onViewPrepared();
    }

    /**
     * Copies the list so the delegate gets its own ArrayList; a null or empty input gives an empty
     * playlist.
     */
    private void initContinuousPlay(List<YVideo> videoPlayList) {
        ArrayList<YVideo> list = new ArrayList<>();
        if (videoPlayList != null && !videoPlayList.isEmpty()) {
            list.addAll(videoPlayList);
        }

        mContinuousPlayDelegate = new YVideoContinuousPlayDelegate(
                YVideoSdk.getInstance().getConfig(), list, this, getExperienceName());
    }

    // connectivity changed interface
    public void onNetworkChanged(Context context) {
        Log.d(TAG, "onNetworkChanged - isCurrentStreamAnAd: " + isCurrentStreamAnAd()
                + "; hasConnectivity: " + mNetworkHelper.hasConnectivity());
        // Only ads resume here, through playInternal, and only when connectivity is back; content
        // is not restarted by a network change.
        if (isCurrentStreamAnAd() && mNetworkHelper.hasConnectivity()) {
            playInternal();
        }
    }

    /**
     * Given to the listening sink in hookSink; setAudioFaderLevel ignores its argument and
     * recomputes from the surface sink's fader level.
     */
    ContentController contentControllerInterface = new ContentController() {
        @Override
        public boolean isLive() {
            return mediaPlayer == null ? false : mediaPlayer.isCurrentVideoLive();
        }

        @Override
        public void setAudioFaderLevel(float newLevel) {
            updateAudioLevels(true);
        }

        @Override
        public void setMuted(boolean isMuted) {
            VideoController.this.setMuted(isMuted);
        }

        @Override
        public boolean isMuted() {
            return getIsMuted();
        }

        @Override
        public boolean hasCaptions() {
            return mClosedCaptionsAvailable;
        }

        @Override
        public List<Cue> getCurrentCaptions() {
            return mCurrentCaptions;
        }

        @Override public YAdBreaksManager getAdBreaks() {
            return videoInfo.getAdBreaksManager();
        }
    };

    /**
     * Given to the listening sink in hookSink so the sink's controls call back into this
     * controller.
     */
    TransportController transportControllerInterface = new TransportController() {

        @Override
        public boolean play() {
            return VideoController.this.play();
        }

        @Override
        public boolean isPlaying() {
            // Reported as playing only after playback has started and while no saved-state
            // placeholder bitmap is shown.
            return VideoController.this.isPlaying() && getHasStartedPlaying()
                    && mSavedStateBitmap == null;
        }

        @Override
        public boolean willPlayWhenReady() {
            return getWillPlayWhenReady();
        }

        @Override
        public boolean pause() {
            return VideoController.this.pause();
        }

        @Override
        public boolean isPaused() {
            // Also reports paused when a saved position above 0 is waiting to be applied and
            // playback will not start by itself.
            return VideoController.this.isPaused() || (getSavedStateInitialSeekPosition() > 0 && !getWillPlayWhenReady());
        }

        @Override
        public long getCurrentPlayTime() {
            return getPlaybackPosition();
        }

        @Override
        public long getDuration() {
            return getMaxSeekTime();
        }

        @Override
        public void onScrubStart(long scrubStartTime) {
            // Scrub times are cast to int, so values above Integer.MAX_VALUE milliseconds wrap.
            mScrubEventListener.onScrubStart((int) scrubStartTime);
        }

        @Override
        public void onScrubEnd(long scrubEndTime) {
            mScrubEventListener.onScrubEnd((int) scrubEndTime);
        }

        @Override
        public int getErrorCode() {
            // -1 while in the fatal error state, otherwise 0.
            return getInFatalErrorState() ? -1 : 0;
        }

        @Override
        public void retry() {
            VideoController.this.retry();
        }
    };

    /**
     * Builds a YVideoToolbox with the given context and returns it as that type.
     */
    public static YVideoToolbox newInstance(Context context) {
        return new YVideoToolbox(context);
    }

    /**
     * Synchronized on this instance while reading and incrementing the shared static counter.
     */
    private synchronized void bumpID() {
        mUniqueID = UNIQUE_ID_COUNTER++;
    }

    public long getUniqueID() {
        return mUniqueID;
    }

    /*==============================================================================================
     * remote sink support
     ==============================================================================================*/

    private VideoSink contentSink;
    /**
     * Ad sink attached to the content sink as type 2; null when the presentation offers none,
     * which also turns ads off in isAdSupported.
     */
    private VideoSink adSink;
    /**
     * Sink that currently holds the player's playback surface; cleared by unsetSinkSurface.
     */
    private VideoSink surfaceSink;
    /**
     * Sink that currently holds the controllers and listener registrations set up by hookSink.
     */
    private VideoSink listeningSink;
    /**
     * Sink showing mSavedStateBitmap; only the content sink can hold this role.
     */
    private VideoSink placeholderSink;

    /**
     * Register a VideoPresentationListener.
     *
     * @param listener the interface to begin listening to.
     */
    public void registerPresentationListener(VideoPresentationListener listener) {
        presentationListeners.add(listener);
    }

    /**
     * Unregisters a VideoPresentationListener.
     *
     * @param listener the interface to stop listening to.
     */
    public void unregisterPresentationListener(VideoPresentationListener listener) {
        presentationListeners.remove(listener);
    }

    public VideoPresentation getPresentation() {
        return currentPresentation;
    }

    /**
     * Returns appropriate sink for player state.
     *
     * @return the video sink which:
     * should be attached and should receive, or does receive events.
     */
    public VideoSink getTargetSink() {
        // The ad flag picks the sink: adSink while an ad streams, contentSink otherwise; either
        // may be null.
        return isCurrentStreamAnAd() ? adSink : contentSink;
    }

    /**
     * Two separate steps: move the player's surface to the target sink, then move the placeholder
     * image, which only the content sink shows. This runs after every sink, player or ad-flag
     * change.
     */
    public void trySetSinkSurface() {
        VideoSink targetSink = getTargetSink();
        if (targetSink != surfaceSink) {
            // With no player or no surface the old sink keeps its role;
            // onMediaPlayerSurfaceAvailable calls this again once a surface exists.
            if (mediaPlayer != null && mediaPlayer.getPlaybackSurface() != null) {
                unsetSinkSurface();
                surfaceSink = targetSink;
                if (surfaceSink != null) {
                    surfaceSink.setPlaybackSurface(mediaPlayer.getPlaybackSurface());
                }
            }
        }

        // When the target is the ad sink, the old placeholder is cleared and no sink shows the
        // saved frame until content is targeted again.
        if (targetSink != placeholderSink) {
            if (placeholderSink != null) {
                placeholderSink.setPlaceholderImage(null);
            }
            if (targetSink == contentSink) {
                placeholderSink = targetSink;
                if (placeholderSink != null) {
                    placeholderSink.setPlaceholderImage(mSavedStateBitmap);
                }
            } else {
                placeholderSink = null;
            }
        }
    }

    /**
     * Clears the surface from the old sink before the role moves, so two sinks never hold it.
     */
    private void unsetSinkSurface() {
        if (surfaceSink != null) {
            surfaceSink.clearPlaybackSurface();
            surfaceSink = null;
        }
    }

    /**
     * Both sinks are unhooked while listeningSink is still set, because the per-sink overload
     * returns early once listeningSink is null.
     */
    private void unhookSink() {
        unhookSink(adSink);
        unhookSink(contentSink);
        listeningSink = null;
    }

    private void unhookSink(VideoSink sink) {
        // Returns when nothing is listening, so calls with no active hook do nothing.
        if (sink == null || listeningSink == null) {
            return;
        }
        sink.setConnected(false);
        sink.setContentController(null);
        sink.setTransportController(null);
        sink.setInstrumentationListener(null);

        if (sink.getPlaybackEventInterface() != null) {
            mPlaybackEventListener.unregisterListener(sink.getPlaybackEventInterface());
        }

        if (sink.getPlaytimeInterface() != null) {
            mPlaybackPlayTimeChangedListener.unregisterListener(sink.getPlaytimeInterface());
        }

        if (sink.getQoSEventInterface() != null) {
            mQosEventListener.unregisterListener(sink.getQoSEventInterface());
        }

        if (sink.getMetadataInterface() != null) {
            // The metadata interface is unregistered for either sink, though hookSink registers it
            // only for the content sink.
            unregisterAdEventListener(sink.getMetadataInterface());
        }
    }

    /**
     * 0 when no sink holds the surface, which makes updateAudioLevels give up audio focus.
     */
    private float sinkAudioFaderLevel() {
        return surfaceSink != null ? surfaceSink.getAudioFaderLevel() : 0.0f;
    }

    /**
     * Runs only when the target sink differs from the listening one, so repeated calls do not
     * register listeners twice.
     */
    private void hookSink() {
        // gather the new interfaces that the remote view will need
        VideoSink targetSink = getTargetSink();

        if (targetSink != listeningSink) {
            unhookSink();
            if (targetSink != null) {
                listeningSink = targetSink;
                listeningSink.setContentController(contentControllerInterface);
                listeningSink.setTransportController(transportControllerInterface);
                listeningSink.setInstrumentationListener(getVideoInstrumentationListener());

                if (listeningSink.getPlaybackEventInterface() != null) {
                    YPlaybackEventListener playbackEventInterface = listeningSink.getPlaybackEventInterface();
                    mPlaybackEventListener.registerListener(playbackEventInterface);
                }

                if (listeningSink.getPlaytimeInterface() != null) {
                    YPlaybackPlayTimeChangedListener playtimeInterface = listeningSink.getPlaytimeInterface();
                    mPlaybackPlayTimeChangedListener.registerListener(playtimeInterface);
                }

                if (listeningSink.getQoSEventInterface() != null) {
                    mQosEventListener.registerListener(listeningSink.getQoSEventInterface());
                }

                // Only the content sink receives ad events through its metadata interface.
                if (listeningSink == contentSink) {
                    YVideoMetadataListener metadataInterface = listeningSink.getMetadataInterface();
                    if (metadataInterface != null) {
                        registerAdEventListener(metadataInterface);
                    }
                }

                // mark the video sink as being connected.
                listeningSink.setConnected(true);
            }
        }
    }

    /**
     * Detaches the active-state listener first so the old presentation cannot toggle the
     * controller mid-transition, then lets listeners prepare.
     */
    public void startPresentationTransition(VideoPresentation nextPresentation) {
        Log.d(TAG, "transition from " + currentPresentation + " to " + nextPresentation + " started");
        if (currentPresentation != null) {
            currentPresentation.setActiveStateListener(null);
        }

        transitioningFromPresentation = currentPresentation;
        transitioningToPresentation = nextPresentation;

        // fire the listeners that should prepare for the change.
        for (VideoPresentationListener listener : presentationListeners) {
            listener.onPresentationChanging(
                    transitioningFromPresentation,
                    transitioningToPresentation);
        }
    }

    /**
     * Order matters: unhook the old sink, pick the new sinks, let the player prepare for detach,
     * move surfaces to the new sinks, then swap fields, set the surface, hook listeners and
     * refresh audio. An old ad sink with no successor has its surface cleared.
     */
    public void mapSinksForPresentationTransition() {
        if (transitioningFromPresentation != null) {
            unhookSink();
        }

        VideoSink newContentSink = transitioningToPresentation != null
                ? transitioningToPresentation.getMainContentSink() : null;
        // the ad sink is attached to the main content sink (sink type 2)
        VideoSink newAdSink = newContentSink != null
                ? newContentSink.getAttachedSink(2) : null;

        // currentPresentation changes here, before endPresentationTransition, so getExperienceName
        // and the ad rules already use the new presentation.
        currentPresentation = transitioningToPresentation;

        // the player might have to suspend it's viewing of our resources.
        if ((contentSink != null || adSink != null) && mediaPlayer != null) {
            mediaPlayer.prepareForViewDetach();
        }

        if (newContentSink != null && contentSink != null) {
            newContentSink.transitionSurfaceFrom(contentSink);
        }

        if (newAdSink != null) {
            if (adSink != null) {
                newAdSink.transitionSurfaceFrom(adSink);
            }
        } else {
            if (adSink != null) {
                adSink.clearPlaybackSurface();
            }
        }

        // update our content and ad sinks.
        contentSink = newContentSink;
        adSink = newAdSink;

        // ensure that sinks are correctly mapped
        trySetSinkSurface();
        hookSink();

        // update audio levels
        updateAudioLevels(true);
    }

    /**
     * Reattaches the active-state listener and applies the presentation's current active state,
     * then tells listeners the change is done.
     */
    public void endPresentationTransition() {
        Log.d(TAG, "transition ended " + TAG);

        if (currentPresentation != null) {
            currentPresentation.setActiveStateListener(mPresentationActiveStateListener);
            setIsActive(currentPresentation.isActive());
        }

        transitioningToPresentation = null;
        transitioningFromPresentation = null;

        // update the UI
        for (VideoPresentationListener listener : presentationListeners) {
            listener.onPresentationChanged(currentPresentation);
        }
    }

    /**
     * Sets up the playback clock, moves the toolbox to the INITIALIZED state and
     * registers the instrumentation listener.
     */
    public void initialize() {
        // Only an INITIALIZED controller returns early; from any other state the clock and
        // listener registrations are set up again.
        if (toolBoxState == INITIALIZED) {
            // Can't initialize twice!
            return;
        }
        YPlaybackTracker.getInstance().registerInternalIdentifiers();

        // Initialize the mMediaClock timer
        initializePlaybackClock();

        // Entered Initialized state
        setToolBoxState(INITIALIZED);

        // -1 cannot equal any real fader level, so the next updateAudioLevels treats focus as
        // changed.
        mLastAudioLevelForFocus = -1f;

        // Elapsed time since construction or the last prepareToolboxForReuse.
        long initializationTime = SystemClock.elapsedRealtime() - mInitializeToolboxStart;
        mVideoInstrumentationListener.onToolboxInitialized(initializationTime);

        // Register java listeners
        mQosEventListener.registerListener(mVideoInstrumentationListener);
        mPlaybackPlayTimeChangedListener.registerListener(mVideoInstrumentationListener);
        mPlaybackEventListener.registerListener(mVideoInstrumentationListener);
    }

    /**
     * Active simply means not in the background.
     */
    public boolean isActive() {
        return (!isInBackground);
    }

    public void setIsActive(boolean newActiveState) {
        if (newActiveState) {
            makeActive();
        } else {
            makeInactive();
        }
    }

    /**
     * Does nothing when already active; a play wanted while inactive is retried, and the flag is
     * cleared only if playInternal succeeds.
     */
    private void makeActive() {
        if (isInBackground) {
            isInBackground = false;
            if (mShouldUpdateViewSizeOnWindowFocused) {
                mShouldUpdateViewSizeOnWindowFocused = false;
            }

            Log.d(TAG, "gainFocus - shouldPlay: " + shouldPlayOnResumeFocus);
            if (shouldPlayOnResumeFocus) {
                if (playInternal()) {
                    shouldPlayOnResumeFocus = false;
                }
            }
        }
    }

    private boolean mShouldUpdateViewSizeOnWindowFocused;

    /**
     * Does nothing when already inactive; otherwise remembers whether playback should resume and
     * pauses without clearing that memory.
     */
    public void makeInactive() {
        if (!isInBackground) {
            isInBackground = true;
            Log.d(TAG, "WindowFocusChanged - HasWindowFocus: FALSE" +
                    "; shouldPlay: " + shouldPlayOnResumeFocus +
                    "; willPlayWhenReady(): " + getWillPlayWhenReady());

            // The OR keeps an earlier pending request even when the player is not about to play
            // now.
            shouldPlayOnResumeFocus = shouldPlayOnResumeFocus || getWillPlayWhenReady();
            pauseInternal();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (toolBoxState != DESTROYED) {
        }
    }

    /**
     * Bumps the ID so later reports differ, logs an unfinished video as ended, disposes the player
     * and sinks, then marks DESTROYED; a second call does nothing.
     */
    public void destroy() {
        if (toolBoxState != DESTROYED) {
            bumpID();

            if (mMediaClock != null) {
                mMediaClock.stop();
            }

            if (mediaPlayer != null && !mediaPlayer.getEngineState().inCompleteState()) {
                mVideoInstrumentationListener.logVideoEnded(false);
            }
            cleanupDispose();
            setToolBoxState(DESTROYED);
        }
    }

    /**
     * Marks the current surface invalid so the content sink rejects surface updates from the old
     * player.
     */
    private void invalidateSurface() {
        if (mediaPlayer == null) {
            return;
        }
        // make sure that content sink will reject surface updates
        PlaybackSurface surface = mediaPlayer.getPlaybackSurface();
        if (surface != null) {
            surface.setIsValid(false);
        }
    }

    /**
     * Different call APIs to set video Info
     */
    public void setVideoInfo(String streamingUrl, int mimeType) {
        // Unlike the YVideoInfo overload, this one loads at once after preparing.
        Log.d(TAG, "load by URL: " + streamingUrl + ", "+ mimeType);
        configurePrepare();
        prepareAndLoadVideo(YVideoInfo.fromUrl(streamingUrl, mimeType));
        preparePlaybackViewAfterVideoLoad();
    }

    public void setVideoInfo(String uuid) {
        Log.d(TAG, "load by UUID: " + uuid);
        configurePrepare();
        prepareAndLoadVideo(YVideoInfo.fromUuid(uuid));
        preparePlaybackViewAfterVideoLoad();
    }

    public void setVideoInfo(YVideoInfo videoInfo) {
        Log.d(TAG, "load by YVideoInfo: " + videoInfo.getUuid());
        configurePrepare();
        // Only prepares, leaving the state READY_TO_LOAD; the next play() then calls loadVideo.
        prepareToLoadVideo(videoInfo);
        preparePlaybackViewAfterVideoLoad();
    }


    public void setVideoInfo(InputOptions options) {
        Log.d(TAG, "load by InputOptions: " + options.toString());
        // Kept so loadVideo and requestVideos can fetch the video when there is no video info.
        mInputOptions = options;
        configurePrepare();
        prepareAndLoadVideo(options);
        preparePlaybackViewAfterVideoLoad();
    }

    /**
     * Clears saved position, completion, placeholder and pending seeks before a new item so
     * nothing carries over from the last video.
     */
    private void configurePrepare() {
        resetSavedStateInitialSeekPosition();
        mSavedContentSession.setComplete(false);

        mSavedStateBitmap = null;

        invalidateSurface();
        clearPlaceholderImage(true);
        mAutoPlayNextStream = false;

        onPrepareNewItemForPlayback();
    }

    /**
     * Seeds continuous play; when no video is set yet, the first related video becomes the current
     * one along with its HLS playlist data.
     */
    public void setVideos(List<YVideo> related) {
        if (related != null && !related.isEmpty()) {
            initContinuousPlay(related);

            // if there was no input, seed with the first related
            if (videoInfo == null) {
                videoInfo = YVideoInfo.fromYVideo(
                        related.get(0), related.get(0).getStreamingUrl());
                videoInfo.setUuidVideoResponse(related.get(0), null, null);

                mHlsPlaylist = videoInfo.getYVideo().getHlsMasterPlaylist();
                mMediaPlayListCache = videoInfo.getYVideo().getHlsMediaPlaylistCache();
            }
        }
    }

    /**
     * Publishes the new info as metadata keyed by its UUID, sets the poster from the thumbnail
     * when the input options have no poster URL, then caches its HLS playlist data.
     */
    public void setVideo(YVideoInfo newVideo) {
        videoInfo = newVideo;
        Map<String, Object> metaData = new HashMap<>();
        metaData.put(videoInfo.getUuid(), videoInfo);
        onVideoMetadataAvailable(metaData);

        if (currentPresentation != null
                && TextUtils.isEmpty(mInputOptions.getPosterUrl())) {
            currentPresentation.setPosterUrl(videoInfo.getYVideo().getThumbnailUrl());
        }

        mHlsPlaylist = videoInfo.getYVideo().getHlsMasterPlaylist();
        mMediaPlayListCache = videoInfo.getYVideo().getHlsMediaPlaylistCache();
    }


    private void prepareAndLoadVideo(YVideoInfo video) {
        prepareToLoadVideo(video);
        loadVideo();
    }

    private void prepareAndLoadVideo(InputOptions options) {
        prepareToLoadVideo(options);
        loadVideo();
    }

    /**
     * Returns early when DESTROYED. Otherwise it cancels fetches, swaps in the info, logs the old
     * video as ended, starts a session, resets the player and moves to READY_TO_LOAD unless the
     * reset left the player in error.
     */
    private void prepareToLoadVideo(YVideoInfo video) {
        if (toolBoxState == DESTROYED) {
            return;
        }

        // A new ID marks a new playable item for reporting.
        bumpID();

        // There may or may not be an async call for ad fetching/waterfalling ongoing
        // right now, so cancel it
        cancelNetworkRequest();

        videoInfo = video;

        if (isCurrentStreamAnAd) {
            preparePlaybackViewHolderForAd();
        }

        //cache hls media playlist
        if ((videoInfo.getYVideo().getHlsMasterPlaylist() != null) && (videoInfo.getYVideo().getHlsMediaPlaylistCache() != null && !videoInfo.getYVideo().getHlsMediaPlaylistCache().isEmpty())) {
            // Replaced only when the video has a master playlist and a non-empty media cache;
            // otherwise the previous cache stays.
            mHlsPlaylist = videoInfo.getYVideo().getHlsMasterPlaylist();
            mMediaPlayListCache = videoInfo.getYVideo().getHlsMediaPlaylistCache();
        }

        // log that previous video ended
        if (mediaPlayer != null && !mediaPlayer.getEngineState().inCompleteState()
                && !TextUtils.isEmpty(currentStreamingUrl)) {
            // The previous video is logged as ended only if it had a URL and had not completed.
            mVideoInstrumentationListener.logVideoEnded(false);
        }

        // Need to create this here so that distributor id will be available for logging video_load
        mVideoInstrumentationListener.startOrResumeVideoSession(videoInfo.getYVideo(), videoInfo.getMimeType());

        // Resetting first lets the state check below see the player's state after the reset.
        resetMediaplayer();

        // get re-get the state, because it has probably changed.
        if (mediaPlayer != null && mediaPlayer.getEngineState().inErrorState()) {
            // An error after the reset is reported as fatal and the state stays where it was.
            handleResetError();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setFastStart(mFastStart);
                updateHlsPreConfig();
            }

            // Entered State READY_TO_LOAD, we can now load the video using mediaplayer
            setToolBoxState(READY_TO_LOAD);
        }
    }

    /**
     * Requires a non-null player. HLS preloading is set only when the feature is on and both the
     * playlist and a non-empty cache exist; otherwise both are cleared from the player.
     */
    private void updateHlsPreConfig() {
        if (mFeatureManager.useHlsPre() && mHlsPlaylist != null && (mMediaPlayListCache != null && !mMediaPlayListCache.isEmpty())) {
            mediaPlayer.setHlsPlaylist(mHlsPlaylist);
            mediaPlayer.setHlsMediaPlaylistCache(mMediaPlayListCache);
        } else {
            mediaPlayer.clearHlsPlaylist();
            mediaPlayer.clearHlsMediaPlaylistCache();
        }
    }

    /**
     * A UUID wins over a URL; with neither, only the player is reset and the state moves to
     * READY_TO_LOAD. The nested overload bumps the ID and cancels fetches again.
     */
    private void prepareToLoadVideo(InputOptions options) {
        if (toolBoxState == DESTROYED) {
            return;
        }

        bumpID();

        // There may or may not be an async call for ad fetching/waterfalling ongoing
        // right now, so cancel it
        cancelNetworkRequest();

        if (options.getVideoUUid() != null) {
            prepareToLoadVideo(YVideoInfo.fromUuid(options.getVideoUUid(), options.getMimeType()));
        } else if (options.getVideoUrl() != null) {
            // A mime type of 0 passes through as 0; any other value becomes 1.
            prepareToLoadVideo(YVideoInfo.fromUrl(options.getVideoUrl(),
                    options.getMimeType() == 0 ? options.getMimeType() : 1));
        } else {
            resetMediaplayer();
            // Entered State READY_TO_LOAD, we can now load the video using mediaplayer
            setToolBoxState(READY_TO_LOAD);
        }
    }

    /**
     * Fetches the main video only when there is no continuous-play delegate or its queue is empty.
     */
    private void requestVideos() {
        if (mContinuousPlayDelegate == null ||
                (mContinuousPlayDelegate != null && mContinuousPlayDelegate.hasEmptyVideoQueue())) {
            // No video or ad to play, fetch the next main video
            mVideoFetchRequest = mNetworkHelper.getVideo(
                    mInputOptions, mYVideoFetchCallback, mLoadVideoRetryCounter,
                    mVideoInstrumentationListener);
        }
    }

    /**
     * Starts the timeout, records the start time, then refuses on a retry without connectivity or
     * when not READY_TO_LOAD or LOADED; otherwise stops the clock, logs the load and moves to
     * LOADED.
     */
    public void loadVideo() {
        Log.d(TAG, "loadVideo()");
        startRelevantTimeoutRunnableIfNotAlreadyRunning();
        mLoadOrReloadVideoStartMs = SystemClock.elapsedRealtime();

        // If load retry and there is no connectivity, don't fetch data
        if (mLoadVideoRetryCounter > 0 && !mNetworkHelper.hasConnectivity()) {
            // Manually setting this error code as SAPI does not provide such specific code
            setFatalErrorStatusCode("601");
            // mLoadVideoRetryCounter rises only through autoRetryOnEngineNonFatalError, so this
            // branch applies to retries, not first loads.
            mPlaybackEventListener.onPlaybackFatalErrorEncountered();
            return;
        }

        // Check if we have items to load a video with
        if (!(toolBoxState == READY_TO_LOAD || toolBoxState == LOADED)) {
            // Reached when no video was prepared, for example right after construction or destroy.
            mPlaybackEventListener.onPlaybackFatalErrorEncountered();
            Log.e(TAG, "Unable to load video - video info is " + ((videoInfo == null) ? "NULL": "NOT NULL") + "; toolboxState: " + toolBoxState);
            return;
        }

        if (mMediaClock != null) {
            mMediaClock.stop();
        }

        // If starting video from the beginning, log a new video load.
        if (mSavedContentSession.getPlayPosition() == 0) {
            // A saved position of 0 means a fresh start, so a new load is logged; a restore with a
            // position does not log a new load.
            mVideoInstrumentationListener.onLoadNewVideo();
        }

        // notify the load listener that loading started
        onLoadStart(null);

        // Set before the branches so a play() during the fetch does not call loadVideo again.
        setToolBoxState(LOADED);

        // Four cases: no info but input options means fetch; an ad flag means play the current ad;
        // a known URL means stream it; otherwise fetch metadata by UUID.
        if (videoInfo == null && mInputOptions != null) {
            requestVideos();
        } else if (isCurrentStreamAnAd()) {
            playCurrentAd();
        } else if (!TextUtils.isEmpty(videoInfo.getStreamingUrl())) {
            setCurrentStreamingURL(videoInfo.getStreamingUrl(), false);
        } else {
                // Rebuilds the options from the video info so the fetch uses this UUID,
                // orientation and mime type, with "default" as the experience name when none is
                // set.
                InputOptions newOptions = InputOptions.builder()
                        .videoUUid(videoInfo.getUuid())
                        .isVertical(mIsVertical)
                        .experienceName(getExperienceName() == null ? "default" : getExperienceName())
                        .mimeType(videoInfo.getMimeType())
                        .build();
            mInputOptions = newOptions;

            mVideoFetchRequest = mNetworkHelper.getVideo(mInputOptions,
                    mYVideoFetchCallback, mLoadVideoRetryCounter, mVideoInstrumentationListener);
        }
    }

    public void setIsVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }

    /**
     * Resets only a live player that is either busy or in error; an idle, error-free player is
     * left alone.
     */
    private void resetMediaplayer() {
        YMediaPlayer.EngineState state = (mediaPlayer == null) ? null : mediaPlayer.getEngineState();

        // Reset MediaPlayer state
        if (state != null && state.inAliveState() && (!state.inIdleState() || state.inErrorState())) {
            Log.d(TAG, "mediaPlayerState in error state? " + state.inErrorState());

            mediaPlayer.reset();
            Log.d(TAG, "!inIdleState reset complete!");
        }
    }

    /**
     * Plays video
     */
    @Override
    public boolean play() {
        // Counts a user request unless autoplay is active, then marks autoplay for the next
        // stream. From READY_TO_LOAD it loads, before the player is ready it waits, and otherwise
        // it plays now; true only in the last case on success.
        boolean isPlaying = false;

        Log.d(TAG, "play() called.");
        bumpID();

        mVideoInstrumentationListener.onPlayCalled();

        if (!mAutoplayActive) {
            mVideoInstrumentationListener.onUserRequestedPlay();
        }

        mAutoPlayNextStream = true;
        // A scrub that ends later resumes playback.
        mScrubEventListener.setPlayAfterScrub(true);

        if (toolBoxState == READY_TO_LOAD) {
            Log.d(TAG, "play() called in READY_TO_LOAD toolboxState - calling loadVideo()");
            loadVideo();
        } else if (!isReadyToPlay()) {
            // wait for video to be initialized via YMediaPlayer events before attempting to play
            Log.d(TAG, "play() called - not ready to play - will play in onPrepared");
        } else {
            if (playInternal()) {
                isPlaying = true;
            }
        }

        return isPlaying;
    }

    public boolean playInternal() {
        Log.d(TAG, "entering playInternal. isReadyToPlay() - " + isReadyToPlay()
                + "; !isInBack - " + !isInBackground + "; isActive(): " + isActive());
        // Playing a destroyed controller is logged as a handled exception and refused.
        if (toolBoxState == DESTROYED) {
            try {
                throw new RuntimeException("Attempted to play a destroyed toolbox in " + getExperienceName());
            } catch (RuntimeException re) {
                YCrashManager.logHandledException(re);
            }

            return false;
        }

        mAutoPlayNextStream = true;
        YMediaPlayer.EngineState state = (mediaPlayer == null) ? null : mediaPlayer.getEngineState();

        // While inactive the request is only remembered, and makeActive plays it later.
        if (!isActive()) {
            shouldPlayOnResumeFocus = true;
        } else if (isReadyToPlay() && !isInBackground) {
            // A completed content stream replays once from 0 with a new session; mReplaying blocks
            // another replay until onPrepareNewItemForPlayback clears it. A completed ad is not
            // replayed.
            if (state != null && state.inCompleteState()) {
                if (!isCurrentStreamAnAd() && !mReplaying) {
                    mReplaying = true;
                    mVideoInstrumentationListener.newVideoSession();
                    seekToInternal(0);
                }
            } else {
                Log.d(TAG, "mediaPlayer.Play()");
                mediaPlayer.play();
            }
            // True whenever the player was ready and active, even when a completed ad was left as
            // is.
            return true;
        }

        return false;
    }

    /**
     * Pauses playback
     */
    @Override
    public boolean pause() {
        Log.d(TAG, "pause called.");

        // An explicit pause cancels any resume that was waiting for focus.
        if (shouldPlayOnResumeFocus) {
            shouldPlayOnResumeFocus = false;
        }

        // it's important to do this before we try to find out if we're ready to pause.
        mScrubEventListener.setPlayAfterScrub(false);

        return pauseInternal();
    }

    /**
     * Clears autoplay. A completed player counts as paused with no call; a ready player is paused;
     * otherwise onPaused fires only if autoplay was pending, and the result is false.
     */
    public boolean pauseInternal() {
        Log.d(TAG, "pauseInternal - set AutoPlay: FALSE");
        boolean paused = true;
        boolean wasAutoPlay = mAutoPlayNextStream;
        mAutoPlayNextStream = false;

        YMediaPlayer.EngineState state = (mediaPlayer == null) ? null : mediaPlayer.getEngineState();
        if (state != null && state.inCompleteState()) {
        }
        else if (isReadyToPause()) {
            Log.d(TAG, "mediaPlayer.Pause()");
            mediaPlayer.pause();
        } else {
            if (wasAutoPlay) {
                mPlaybackEventListener.onPaused();
            }
            paused = false;
        }

        return paused;
    }

    public boolean isContinuousPlayEnabled() {
        return currentPresentation != null ? currentPresentation.isContinuousPlayEnabled() : false;
    }

    /**
     * Only content streams advance to the next related video, and only when the presentation
     * enables continuous play.
     */
    public boolean playRelatedVideoIfReady() {
        if (mContinuousPlayDelegate != null && isContinuousPlayEnabled() &&
                !isCurrentStreamAnAd()) {
            return playNextRelatedVideo();
        }
        return false;
    }

    /**
     * With no next video, more related videos are requested and false returned; otherwise it
     * requests more if needed, loads the next one from the playlist and plays it.
     */
    private boolean playNextRelatedVideo() {
        boolean hasAnotherVideo = true;
        if (mContinuousPlayDelegate != null && !mContinuousPlayDelegate.hasNextVideo()) {
            hasAnotherVideo = false;
            mContinuousPlayDelegate.requestRelatedVideosIfNeeded();
        } else {
            if (mContinuousPlayDelegate != null) {
                mContinuousPlayDelegate.requestRelatedVideosIfNeeded();
            }

            if (mContinuousPlayDelegate != null && mContinuousPlayDelegate.getVideoPlayList() != null) {
                setVideoInfo(mContinuousPlayDelegate.getVideoPlayList().pop());
            }

            loadVideo();
            play();
        }
        return hasAnotherVideo;
    }

    /**
     * Set to a specific position of the currently loaded video or ad.
     *
     * @param msec the millisecond to seek to.
     * @return if video is able to seek.
     *
     * This is called by clients, and from within this
     * class to restore state.
     */
    boolean seekToInternal(long msec) {
        // Seeks only when the player can seek and msec is within 0 to the duration; any other
        // request, in range or not, is stored in seekToTime and false is returned.
        Log.d(TAG, "seekToInternal");
        boolean isPlayerReady = isReadyToSeek();
        if (isPlayerReady && msec >= 0 && msec <= getMaxSeekTime()) {
            mediaPlayer.seek(msec);
            return true;
        }

        // Not able to seek yet, remember the requested time
        this.seekToTime = msec;
        return false;
    }

    /**
     * A client seek drops the saved-state position so it does not override the new time.
     */
    public boolean seekTo(long seekTime) {
        Log.d(TAG, "seekTo");

        // client seeks clear saved state.
        resetSavedStateInitialSeekPosition();
        return seekToInternal(seekTime);
    }

    /**
     * Power-user APIs
     */
    YVideoPlayer.WindowState getWindowState() {
        // Always WINDOWED.
        return YVideoPlayer.WindowState.WINDOWED;
    }

    void onLoadSuccess() {
    }

    /**
     * A null ad type means content loading; ads pass their ad type.
     */
    private void onLoadStart(String adType) {
        if (mLoadListener != null) {
            mLoadListener.onLoadStart(adType);
        }
    }

    public void onVideoMetadataAvailable(Map<String, Object> metadata) {
        if (mLoadListener != null) {
            mLoadListener.onVideoMetadataAvailable(metadata);
        }
    }

    /**
     * Clears pending seeks, the ad seek marker, replay and error retry counters before a new item.
     */
    private void onPrepareNewItemForPlayback() {
        seekToTime = 0;
        mSeekToTimeFromAd = -1;
        mSeekToTimeFromError = 0;
        mSeekToFromError = false;
        mReplaying = false;

        resetErrorAutoRetryTrackers();
    }

    /**
     * gets next ad, plays it if available
     * @return if there are more ads available
     * false does NOT imply an error state unless the consuming class treats false this way.
     * there are many completely correct paths where true and false are returned.
     */

    boolean playNextAd() {
        // Skips ads without a valid streaming URL until one plays or the container runs out.
        // Example: invalid, valid, invalid gives the second ad and true; all invalid gives false.
        boolean hasValidAd = false;
        if (isAdSupported()) {
            VideoAdCallResponseContainer container = videoInfo.getAdCallResponseContainer();
            if (container != null) {
                while (true) {
                    VideoAdCallResponse ad = container.getNextAd();
                    if (ad == null) {
                        break;
                    }

                    if (mVideoAdsUtil.adCallResponseHasValidStreamingURL(ad)) {
                        hasValidAd = true;
                        setCurrentStreamingURL(ad.getAdUrl().toString(), true);
                        break;
                    }
                }
            }
        }

        return hasValidAd;
    }

    /**
     * "feed-content" and "vertical-video" never show ads, "lightbox" and "smarttop" follow their
     * feature flags, other experiences allow ads, and no ad sink means no ads at all.
     */
    private boolean isAdSupported() {
        boolean supportAds = true;
        if ("feed-content".equals(getExperienceName()) || "vertical-video".equals(getExperienceName())) {
            supportAds = false;
        }

        if ("lightbox".equals(getExperienceName())) {
            supportAds = supportAds && getFeatureManager().isAdEnabledLightBox();
        } else if ("smarttop".equals(getExperienceName())) {
            supportAds = supportAds && getFeatureManager().isAdEnabledSmartTop();
        }

        if (adSink == null) {
            return false;
        }
        return supportAds;
    }

    /**
     * Unlike playNextAd, only the current ad is checked; the loop body ends after one pass either
     * way.
     */
    boolean playCurrentAd() {
        if (isAdSupported()) {
            VideoAdCallResponseContainer container = videoInfo.getAdCallResponseContainer();
            if (container != null) {
                while (true) {
                    VideoAdCallResponse ad = container.getCurrentAd();
                    if (ad == null) {
                        break;
                    }

                    if (mVideoAdsUtil.adCallResponseHasValidStreamingURL(ad)) {
                        setCurrentStreamingURL(ad.getAdUrl().toString(), true);
                        return true;
                    }
                    break;
                }
            }
        }

        return false;
    }

    /**
     * Closes the break, restarts the watched counters with one video counted, then streams
     * content.
     */
    void onAdBreakCompleted(YVideo video, String streamingUrl) {
        setCurrentAdBreakCompleted();
        if (video != null) {
            YPlaybackTracker tracker = YPlaybackTracker.getInstance();
            String numWatchedId = tracker.resolveIdentifierForNumWatched(video);
            String secondsWatchedId = tracker.resolveIdentifierForSecondsWatched(video);
            tracker.resetIdentifier(numWatchedId);
            tracker.resetIdentifier(secondsWatchedId);
            tracker.reportNumVideosWatched(numWatchedId, 1);
        }

        setCurrentStreamingURL(streamingUrl, false);
    }

    /**
     * Marks the break watched only when a break index 0 or more is set, then resets the index to
     * -1 and clears the ad flag.
     */
    void setCurrentAdBreakCompleted() {
        if (videoInfo != null && mCurrentlyPlayingAdBreak.intValue() >= 0) {
            videoInfo.onAdBreakCompleted(mCurrentlyPlayingAdBreak);
            mCurrentlyPlayingAdBreak = -1;
        }

        setIsCurrentStreamAnAd(false);
    }

    void onAdInfoReceived(YVideo videoInfo, VideoAdCallResponseContainer container, String adType) {

        // A response whose video ID differs from the current UUID belongs to another load and is
        // ignored.
        if (videoInfo != null && this.videoInfo != null &&
                this.videoInfo.getUuid() != null &&
                !this.videoInfo.getUuid().equals(videoInfo.getId())) {
            // This playback event does not belong to this video controller
            // ignore this.
            return;
        }

        if (container == null || !container.hasAds() ||
                ("ad pre_roll".equals(adType) &&
                        (mSavedContentSession.getPlayPosition() > 0 || mSeekToTimeFromError > 0))) {
            // failure, complete ad breaks without an errors.
            container = null;
            // An empty response, or a pre-roll arriving after content already has a position, for
            // example a saved position of 30000 ms, drops the ads and closes the break without an
            // error.
            setCurrentAdBreakCompleted();

            // We don't fire a reporter beacon but we need to reset the reporter so we can continue
            mAdsComscoreLogger.resetVideoWatchedReporter();
        }

        // The response is stored even after a failure, with a null container, so startUuidStream
        // falls through to content.
        this.videoInfo.setUuidVideoResponse(videoInfo, container, adType);
        // startUuidStream is handed to the UI thread, where it may create a new player and surface
        // and touch the sinks.
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                startUuidStream();
            }
        });
    }

    /**
     * Tries ads first. With no ad, content starts from videoInfo's URL when nothing is streaming;
     * a different current URL is reloaded; an equal one is left alone.
     */
    private void startUuidStream() {
        if (!playNextAd()) {
            YVideo yvideo = videoInfo.getYVideo();
            if (yvideo != null && !TextUtils.isEmpty(yvideo.getStreamingUrl())) {
                if (TextUtils.isEmpty(currentStreamingUrl)) {
                    setCurrentStreamingURL(videoInfo.getStreamingUrl(), false);
                } else if (!TextUtils.isEmpty(currentStreamingUrl) &&
                        !currentStreamingUrl.equals(videoInfo.getStreamingUrl())) {
                    setCurrentStreamingURL(currentStreamingUrl, false);
                }
            }
        }
    }

    /**
     * Returns during an ad or without break data; otherwise requests ads for an unwatched break at
     * this time and plays when they arrive.
     */
    void playAdBreakAtTime(int timeMsec) {

        YAdBreaksManager adBreaks =
                videoInfo != null ? videoInfo.getAdBreaksManager() : null;

        if (adBreaks == null || isCurrentStreamAnAd()) {
            return;
        }

        Integer adBreak = adBreaks.getAdBreakAtTime(timeMsec);
        if (adBreak != null && !adBreaks.hasWatchedAdBreak(adBreak)) {

            // The break index and content time are kept so the break can be marked watched and
            // content can resume at this time.
            mCurrentlyPlayingAdBreak = adBreak;
            mSeekToTimeFromAd = (long) timeMsec;
            Log.e(TAG, "playAdBreakAtTime mSeekToTimeFromAd=" + mSeekToTimeFromAd);
            mYVideoFetchCallback.getAdInfo(
                    videoInfo.getYVideo(), null,
                    adBreaks.getAdBreakPositionAtTime(adBreak),
                    new VideoWithAdsCallback() {
                @Override
                public void onSuccess(List<YVideo> videos, VideoAdCallResponseContainer response) {
                    onAdInfoReceived(videos.get(0), response, "ad mid_roll");
                    play();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.d(TAG, "playAdBreakAtTime -> getAdInfo -> onError - This should never be called.  message: " + errorMessage);
                }
            }, getExperienceName(), getExperienceMode(), getYVideoSdkOptions().getSite());
        }
    }

    /**
     * Triggered by ID3 metadata with a start time; unlike playAdBreakAtTime it does not check
     * whether a break was already watched.
     */
    void playAdBreak(Long time) {

        YAdBreaksManager adBreaks =
                videoInfo != null ? videoInfo.getAdBreaksManager() : null;

        if (adBreaks == null || isCurrentStreamAnAd()) {
            return;
        }

        mYVideoFetchCallback.getAdInfo(
                videoInfo.getYVideo(), time,
                new VideoWithAdsCallback() {
                    @Override
                    public void onSuccess(List<YVideo> videos, VideoAdCallResponseContainer response) {
                        onAdInfoReceived(videos.get(0), response, "ad mid_roll");
                        play();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Log.d(TAG, "playAdBreak -> getAdInfo -> onError - This should never be called.  message: " + errorMessage);
                    }
                }, getExperienceName(), getExperienceMode(), getYVideoSdkOptions().getSite());
    }

    /**
     * Sets the url to stream and starts loading it.
     *
     * @param streamingURL the streaming url to use
     * @param isAd if the url represents an ad
     */
    void setCurrentStreamingURL(final String streamingURL, final boolean isAd) {
        // Reports a fatal error when no video info is loaded, since content URLs and sessions come
        // from it.
        if (videoInfo == null) {
            Log.e(TAG, "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
            mPlaybackEventListener.onPlaybackFatalErrorEncountered();
            return;
        }

        Log.d(TAG, "setCurrentStreamingURL mVideoInfo.getYVideo()=" + videoInfo.getYVideo() + " streamingURL=" + streamingURL + " isAd=" + isAd);

        // The flag is set first because onLoadStart, hookSink, the timeouts and the data source
        // all read it.
        setIsCurrentStreamAnAd(isAd);
        onLoadStart(isAd ? getAdType() : null);

        if (isAd) {
            // start a new ad session with specified streaming url
            mVideoInstrumentationListener.startNewAdSession(streamingURL, 0);
            // Each stream, ad or content, gets a new player instance.
            setPlaybackEngine();
            currentStreamingUrl = streamingURL;

            // tell the ad sink about the ad that is about to play
            preparePlaybackViewHolderForAd();
        } else {
            // tell instrumentation listener to resume content session
            mVideoInstrumentationListener.startOrResumeVideoSession(videoInfo.getYVideo(), videoInfo.getMimeType());
            setPlaybackEngine();
            // Content always streams videoInfo's URL, not the parameter; only ads use
            // streamingURL.
            currentStreamingUrl = videoInfo.getStreamingUrl();
        }
        // Hooking after the flag changes moves listeners to the ad or content sink that now
        // applies.
        hookSink();

        mHasStartedPlaying = false;
        mInternalQuartileTimelineListener.reset();
        cancelNetworkRequest(); // stop requests if they're maybe ongoing
        trySetDataSource();
    }

    /**
     * Does nothing without a context or with a missing or released player. Otherwise it picks a
     * path by engine state: not alive builds a new player, error resets and sets the source,
     * initializing defers, and any other state pauses and sets the source.
     */
    void trySetDataSource() {
        if (isCurrentStreamAnAd()) {
            // During an ad the content timeout is cancelled so only the ad timeout runs.
            mVideoTimeout.cancel();
        }
        startRelevantTimeoutRunnableIfNotAlreadyRunning(); // Begin video timeout counters
        mRestartOnInitialized = false;
        if (getContext() != null) {
            Log.d(TAG, "trySetDataSource - run");
            // mediaplayer could be null for a number of reasons - we get here from registered
            // media player events, this might come in after toolbox has been destroyed
            if (mediaPlayer == null || mediaPlayer.isReleased()) {
                // Events can arrive after destroy has released the player, so this returns
                // quietly.
                Log.d(TAG, "trySetDataSource - run - cancelled");
                return;
            }

            //Make sure MediaPlayer internal state is valid for setting dataSource
            boolean readyToSet = false;
            YMediaPlayer.EngineState playerState = mediaPlayer.getEngineState();
            if (playerState == null || !playerState.inAliveState()) {
                Log.d(TAG, "trySetDataSource - run - new media player");
                createNewMediaPlayer();
                readyToSet = true;

            } else if (playerState.inErrorState()) {
                Log.d(TAG, "trySetDataSource - run - inErrorState");
                setMediaPlayerDataSource();
                return;
            } else if (playerState.inInitializingState()) {
                // can't reset while initializing.
                mRestartOnInitialized = true;
            } else {
                // A playing player is paused before its source is swapped.
                if (isPlaying()) {
                    mediaPlayer.pause();
                }
                Log.d(TAG, "trySetDataSource - run - all good");
                readyToSet = true;
            }

            if (readyToSet) {
                setMediaPlayerDataSource();
            }

            Log.d(TAG, "trySetDataSource - run - ended");
        }
    }

    /**
     * Resets first. A reset that ends in error is fatal; otherwise the source is set only when the
     * player accepts one and a URL exists.
     */
    private void setMediaPlayerDataSource() {
        Log.d(TAG, "setMediaPlayerDataSource");
        resetMediaplayer();

        // re-check state.
        if (mediaPlayer != null && mediaPlayer.getEngineState().inErrorState()) {
            handleResetError();
        } else if (mediaPlayer.isReadyToSetDataSource() && !TextUtils.isEmpty(currentStreamingUrl)) {
            //enable HLS pre only for content video
            if (!isCurrentStreamAnAd) {
                updateHlsPreConfig();
            }
            mediaPlayer.setDataSource(currentStreamingUrl);
        }
    }

    private void handleResetError() {
        mPlaybackEventListener.onPlaybackFatalErrorEncountered();
    }

    /**
     * Quartile beacons go to the ad logger only while an ad plays; content quartiles are dropped.
     */
    private void dispatchQuartileEvent(Constants.VastXMLElements.Tracking elementID) {
        Log.d(TAG, "dispatchQuartileEvent - " + elementID.name() + ", isCurrentStreamAnAd? " + isCurrentStreamAnAd());
        // We don't log quartile events for video
        if (isCurrentStreamAnAd()) {
            mAdsComscoreLogger.fireAdBeacon(elementID.name(), videoInfo, getExperienceName(), getExperienceMode(), getYVideoSdkOptions().getSite());
        }
    }

    /**
     * Starts the retry timer and counts the retry unless a fatal error was already reached.
     */
    void autoRetryOnEngineNonFatalError() {
        if(!mInFatalErrorState) {
            Log.d(TAG, "autoRetryOnEngineNonFatalError - mSeekToTimeFromError at " + mSeekToTimeFromError);
            mErrorRetryTimeout.start();
            mLoadVideoRetryCounter++;
        }
    }

    /**
     * Clears the fatal flag and sets the retry count back to 0 so a new session can retry again.
     */
    void resetErrorAutoRetryTrackers() {
        mInFatalErrorState = false;
        mLoadVideoRetryCounter = 0;
    }

    public boolean getInFatalErrorState() {
        return mInFatalErrorState;
    }

    void setInFatalErrorState(boolean state) {
        mInFatalErrorState = state;
    }

    /**
     * Starts over from fresh counters: without video info this is fatal; otherwise it rebuilds the
     * clock around a new prepare and load, with autoplay on.
     */
    @Override
    public void retry() {
        // start a new playback session i.e. fresh counters
        resetErrorAutoRetryTrackers();

        if (videoInfo == null) {
            Log.e(TAG, "retry - videoInfo is null.  Fatal Error");
            mPlaybackEventListener.onPlaybackFatalErrorEncountered();
        } else {
            // Destroying relevant elements for restarting without rebuilding
            destroyPlaybackClock();
            // Autoplay is set so the reloaded stream starts by itself.
            mAutoPlayNextStream = true;

            // log
            mPlaybackEventListener.onFatalErrorRetry();

            // The clock is null during this call, so loadVideo skips its clock stop; a new clock
            // is built right after.
            prepareAndLoadVideo(videoInfo);
            // since we destroyed the playback clock
            // re-initialize it here.
            initializePlaybackClock();
        }
    }

    /**
     * Lets the video info update its break data, then notifies every registered ad listener with
     * the break manager.
     */
    void onAdBreaksAvailable() {
        videoInfo.onAdBreaksAvailable();
        for (YAdEventListener listener : adEventListeners) {
            listener.onAdBreaksAvailable(videoInfo.getAdBreaksManager());
        }
    }

    @Override
    public String getFatalErrorStatusCode() {
        return mFatalErrorStatusCode;
    }

    /**
     * Events from an older player are ignored; only the current player's surface is moved to a
     * sink.
     */
    public void onMediaPlayerSurfaceAvailable(YMediaPlayer mediaPlayer) {
        if (this.mediaPlayer == mediaPlayer) {
            trySetSinkSurface();
        }
    }

    /**
     * Gives the ad sink the current ad's click-through URL, key and display tag; all stay null
     * when there is no container.
     */
    private void preparePlaybackViewHolderForAd() {
        // initialize content provider interface for ad
        VideoAdCallResponseContainer repo = videoInfo.getAdCallResponseContainer();

        String id = null;
        String clickThrough = null;
        String displayTag = null;
        if (repo != null) {
            URL clickThrough1 = repo.getCurrentAd().getClickThroughUrl();
            clickThrough = clickThrough1 != null ? clickThrough1.toString() : null;
            id = repo.getCurrentAdKey();
            displayTag = mVideoAdsUtil.getAdSlug(getContext(), repo);
        }

        if (adSink != null) {
            adSink.getMetadataInterface().onAdInfo(clickThrough, id, displayTag);
        }
    }

    /**
     * Builds a new clock with a 1000 ms tick and a playback clock listener; the clock is not
     * started here.
     */
    private void initializePlaybackClock() {
        // Initialize the mMediaClock timer
        mMediaClock = new Clock("Clocky", PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS);
        mClockEventListener = new YPlaybackClock(this, mHandler,
                mInternalQuartileTimelineListener,
                mPlaybackPlayTimeChangedListener,
                mFeatureManager);
        mMediaClock.addClockEventListener(mClockEventListener);
    }

    /**
     * Moves the surface to the target sink for a live player, then replaces the player.
     */
    private void setPlaybackEngine() {
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            trySetSinkSurface();
        }
        createNewMediaPlayer();
    }

    public void setUseExoplayer2(boolean usePlayer2) {
        useExoplayer2 = usePlayer2;
    }

    private boolean useExoplayer2;

    /**
     * Disposes the old player, clears caption state, then builds a new player on a new surface
     * with caption, ID3, playback and QoS listeners, the instrumentation listener and the HLS
     * cache.
     */
    private void createNewMediaPlayer() {

        disposeCurrentMediaPlayer();

        // Caption availability belongs to the old stream, so it is cleared until the new player
        // reports again.
        mClosedCaptionsAvailable = false;
        mCurrentCaptions = null;

        // forward closed caption events to the listening sink
        final YClosedCaptionsEventListener captionsEventListener = new YClosedCaptionsEventListener() {
            @Override
            public void onClosedCaptionsAvailable(boolean ccAvailable) {
                mClosedCaptionsAvailable = ccAvailable;
                if (listeningSink != null) {
                    YVideoMetadataListener metadataInterface = listeningSink.getMetadataInterface();
                    if (metadataInterface != null) {
                        metadataInterface.onClosedCaptionsAvailable(ccAvailable);
                    }
                }
            }

            @Override
            public void onClosedCaptionsEnabled(boolean ccEnabled, boolean logChange) {
                if (listeningSink != null) {
                    YVideoMetadataListener metadataInterface = listeningSink.getMetadataInterface();
                    if (metadataInterface != null) {
                        metadataInterface.onClosedCaptionsEnabled(ccEnabled, logChange);
                    }
                }
                if (logChange) {
                    mVideoInstrumentationListener.logCaptionsToggle(ccEnabled);
                }
            }

            @Override public void onCaptions(List<Cue> captions) {
                mCurrentCaptions = captions;
                if (listeningSink != null) {
                    YVideoMetadataListener metadataInterface =
                            listeningSink.getMetadataInterface();
                    if (metadataInterface != null) {
                        metadataInterface.onCaptions(mCurrentCaptions);
                    }
                }
            }
        };

        // ID3 start times in the stream trigger ad breaks at those times.
        final YId3MetadataListener id3Listener = new YId3MetadataListener() {
                @Override public void onId3Metadata(Long startTimeMs) {
                    playAdBreak(startTimeMs);
                }
        };


        PlaybackSurface newSurface;
        // The feature manager's choice picks a TextureView surface or a SurfaceView surface.
        if (mUseTextureView) {
            newSurface = new TextureViewPlaybackSurface(getContext());
        } else {
            newSurface = new SurfaceViewPlaybackSurface(getContext());
        }

        // The listener lets a surface that turns valid clear the placeholder image;
        // disposeCurrentMediaPlayer removes it again.
        newSurface.addListener(surfaceListener);

        mediaPlayer = new YExoPlayer2MediaPlayer(
                getApplicationContext(),
                newSurface,
                mVideoInstrumentationListener,
                captionsEventListener,
                mPlaybackEventListener,
                mQosEventListener,
                mVideoInstrumentationListener,
                mVideoInstrumentationListener,
                mHlsPlaylist, mMediaPlayListCache);
        mediaPlayer.setId3MetadataListener(id3Listener);

        // reset last reported value to something that can't occur
        // so that the setter get's called.
        mMediaplayerAudioLevel = -1;
        // Places the new surface on the target sink and then pushes audio levels and focus.
        trySetSinkSurface();

        updateAudioLevels(true);
    }

    /**
     * Detaches the surface listener and sink surface first, then pauses a playing player and
     * releases it; a released player stays referenced.
     */
    private void disposeCurrentMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.getPlaybackSurface() != null) {
            mediaPlayer.getPlaybackSurface().removeListener(surfaceListener);
        }

        unsetSinkSurface();

        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            mInternalQuartileTimelineListener.reset();
            mHasStartedPlaying = false;

            YMediaPlayer.EngineState playerState = mediaPlayer.getEngineState();
            if (playerState != null && playerState.inAliveState() && playerState.inPlayingState()) {
                mediaPlayer.pause();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Cancels fetches, clears the URL, sink surface, placeholder and ad flag, disposes the player,
     * resets retries, cancels both timeouts, drops the clock and gives up audio focus.
     */
    protected void cleanupDispose() {
        // cancel anything we're doing that takes time.
        cancelNetworkRequest();

        currentStreamingUrl = null;

        // clean up sink.
        unsetSinkSurface();
        clearPlaceholderImage(true);
        placeholderSink = null;

        setIsCurrentStreamAnAd(false);

        disposeCurrentMediaPlayer();

        resetErrorAutoRetryTrackers(); // "fatal" - new play session can start now

        mAdTimeout.cancel();
        mVideoTimeout.cancel();

        destroyPlaybackClock();

        // -1 makes the next updateAudioLevels treat focus as changed.
        mLastAudioLevelForFocus = -1.0f;

        mAudioManager.abandonAudioFocus(getApplicationContext(), this.hashCode());
    }

    /**
     * should be called just prior to loading a brand spanking new video.
     */
    public void prepareToolboxForReuse() {
        // Cancels fetches, clears saved position and completion and restarts the initialization
        // timer before a new video.
        cancelNetworkRequest();
        resetSavedStateInitialSeekPosition();
        mSavedContentSession.setComplete(false);
        mInitializeToolboxStart = SystemClock.elapsedRealtime();
    }

    /*=============================================================================================
     * persistence interface implementation.
     =============================================================================================*/

    /**
     * accurate version of getCurrentPlayTime that accounts for seeking ahead of player readiness
     *
     * @returns the ms position current state.
     */
    public long getPlaybackPosition() {
        // Live content always reports 0. Otherwise the larger of the player time and the saved
        // seek: before the player is ready, with a saved position of 42000 ms, this gives 42000.
        return "live".equals(getContentType()) ? 0 : Math.max(getCurrentPlayTime(), getSavedStateInitialSeekPosition());
    }

    /**
     * Playing for saved state means about to play, or not paused, not complete and autoplay on.
     */
    private boolean getIsPlayingForState() {
        if (getWillPlayWhenReady()) {
            return true;
        }

        if (!isPaused() && !isPlaybackComplete()) {
            return getAutoPlay();
        }

        return false;
    }

    /**
     * During a mid-roll the pending content seek time is saved, so a restore resumes content where
     * the break began.
     */
    private long getPlaybackPositionForState() {
        // if we are in a mid-roll, use the pending seek time
        if (isCurrentStreamAnAd() && "ad mid_roll".equals(getAdType())) {
            return getSeekToTime();
        }

        return getPlaybackPosition();
    }

    /**
     * captureVideoState, generates a YVideoState object with all of the
     * data necessary to recreate the player's state
     *
     * @return the state of the player at the moment.
     */

    public YVideoState captureVideoState() {
        return captureVideoState(null, 0);
    }

    /**
     * Copies the HLS cache into the video, then builds one session, filed under the ad or content
     * slot by the ad flag, with the continuous-play list; a frame is fetched only for content that
     * has started and has a position.
     */
    public YVideoState captureVideoState(YImageStash stash, int indexInStash) {

        // if the YVideo has a media playlist cache
        if (mMediaPlayListCache != null && mMediaPlayListCache.size() > 0) {
            // Assumes videoInfo and its YVideo are set whenever a cache exists.
            videoInfo.getYVideo().setHlsMediaPlaylistCache(mMediaPlayListCache);
            videoInfo.getYVideo().setHlsMasterPlaylist(mHlsPlaylist);
        }

        YPlayerSessionState sessionState = YPlayerSessionState.playerSessionStateInstance();
        sessionState.setInstrumentationSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(mVideoInstrumentationListener.getActiveSession()));

        YPlaybackSessionState playbackState = YPlaybackSessionState.createVideoSessionState(
                getPlaybackPositionForState(),
                getIsPlayingForState(),
                isPlaybackComplete(),
                getIsMuted());

        sessionState.setPlaybackSession(playbackState);
        YVideoPlayList playList = getContinuousPlayDelegate() != null ? getContinuousPlayDelegate().getVideoPlayList() : null;
        YVideoState playerState = YVideoState.createYVideoState(
                videoInfo,
                isCurrentStreamAnAd() ? null : sessionState,
                isCurrentStreamAnAd() ? sessionState : null,
                isCurrentStreamAnAd,
                null,
                playList);

        // capture the current frame of the content into the state
        if (mHasStartedPlaying && playerState.getContentPlayPosition() > 0
                && !isCurrentStreamAnAd()) {
            // The frame is fetched asynchronously through the state's bitmap listener.
            getCurrentBitmap(playerState.getBitmapListener(), indexInStash);
        }

        return playerState;
    }

    /**
     * Resets the saved play position of the current session
     */
    void resetSavedStateInitialSeekPosition() {

        // resets the current session playback position, marking it as not-continuing
        if (isCurrentStreamAnAd()) {
            // The ad flag decides whether the ad or content session's saved position is cleared.
            mSavedAdSession.setPlayPosition(0);
        } else {
            mSavedContentSession.setPlayPosition(0);
        }
    }

    /**
     * Signals the listening sink that playback is initialized, and reports completion at once when
     * the restored session was already complete, since no later load will report it.
     */
    void preparePlaybackViewAfterVideoLoad() {
        if (listeningSink != null) {
            YPlaybackEventListener playbackEventInterface = listeningSink.getPlaybackEventInterface();

            if (playbackEventInterface != null) {
                playbackEventInterface.onInitialized();
            }

            // if this was restored from state - we still have any of these session states
            // available to use
            if (isCurrentStreamAnAd()) {
                if (playbackEventInterface != null && mSavedAdSession != null && mSavedAdSession.isComplete()) {
                    playbackEventInterface.onPlayComplete();
                }
            } else {
                // If mSavedSession is complete, we won't bother calling loadVideo
                // which will cause onPlayComplete to eventually be called in onPrepared method never reporting the fact that it
                // has come from a saved state. So we'll take care of this special case here.
                if (playbackEventInterface != null && mSavedContentSession != null && mSavedContentSession.isComplete()) {
                    playbackEventInterface.onPlayComplete();
                }
            }
        }
    }

    void cancelVideoTimeoutRunnable() {
        mVideoTimeout.cancel();
    }

    void cancelErrorRetryRunnable() {
        mErrorRetryTimeout.cancel();
    }

    /**
     * Cancels only the timeout that belongs to the current stream type.
     */
    void cancelRelevantTimeoutRunnable() {
        if (isCurrentStreamAnAd()) {
            mAdTimeout.cancel();
        } else {
            mVideoTimeout.cancel();
        }
    }

    /**
     * Starts the ad or content timeout unless it is already running.
     */
    void startRelevantTimeoutRunnableIfNotAlreadyRunning() {
        if (isCurrentStreamAnAd()) {
            if(!mAdTimeout.inProgress()) {
                mAdTimeout.start();
            }
        } else {
            if (!mVideoTimeout.inProgress()) {
                mVideoTimeout.start();
            }
        }
    }

    /**
     * Drops the listener and the clock together; the clock is not stopped here.
     */
    private void destroyPlaybackClock() {
        if (mMediaClock != null && mClockEventListener != null) {
            mMediaClock.removeClockEventListener(mClockEventListener);
            mMediaClock = null;
            mClockEventListener = null;
        }
    }

    public boolean applySavedState(YVideoState state) {
        return applySavedState(state, false, true);
    }

    /**
     * A new video means no current info, or a changed UUID or URL in the state.
     */
    private boolean stateHasNewVideo(YVideoState state) {
        return (videoInfo == null ||
                state.hasUuidChanged(videoInfo.getUuid()) ||
                state.hasUrlChanged(videoInfo.getStreamingUrl()));
    }

    // compute the appropriate new time to apply, -1 if unchanged
    private long stateNewSeekPosition(YVideoState state) {
        // Compares with the ad or content position from the state. Example: current 12000 and
        // saved 12000 gives -1, so no seek; saved 15000 gives 15000.
        long newSeekTime = getPlaybackPosition();

        long maybeTime = state.getContentPlayPosition();
        if (state.isCurrentStreamAnAd()) {
            maybeTime = state.getAdPlayPosition();
        }

        return newSeekTime == maybeTime ? -1 : maybeTime;
    }

    /**
     * With newTime false the state is always treated as new. For the same video it only seeks and
     * refreshes the placeholder; for a new one it restores sessions, mute, playlist and
     * instrumentation and prepares the video. It then plays or loads as the state says, and always
     * returns true.
     */
    public boolean applySavedState(YVideoState state, boolean newTime, boolean autoLoad) {
        // The ad flag is restored first so the later seek, session and sink choices use the saved
        // stream type.
        isCurrentStreamAnAd = state.isCurrentStreamAnAd();

        boolean isNew = true;
        if (newTime) {
            // decide if this is a new video
            isNew = stateHasNewVideo(state);

            // same video: only seek and update the placeholder if needed.
            if (!isNew) {
                // compute the appropriate new time to apply
                long maybeTime = stateNewSeekPosition(state);
                // Example: -1 means the position already matches and nothing is done.
                if (maybeTime > -1) {
                    // skip the seek if the seek time is close to the current time.
                    if (isReadyToSeek() == false ||
                            Math.abs(mediaPlayer.getCurrentTime() - maybeTime) > SEEK_DELTA) {
                        seekTo(maybeTime);
                    }
                }

                mSavedStateBitmap = state.getCurrentBitmap();
                if (placeholderSink != null) {
                    placeholderSink.setPlaceholderImage(mSavedStateBitmap);
                }
            }

        }

        // New player
        if (isNew) {

            // New copies of the saved content and ad sessions replace the current ones.
            mSavedContentSession = YPlaybackSessionState.createVideoSessionState(state.getContentSessionState().getPlaybackSession());
            mSavedAdSession = YPlaybackSessionState.createVideoSessionState(state.getAdSessionState().getPlaybackSession());

            mSavedStateBitmap = state.getCurrentBitmap();
            // Mute comes from the ad or content side depending on which stream was playing.
            mPlayerIsMuted = state.isCurrentStreamAnAd() ? state.isAdMute() : state.getIsContentMute();

            // restore the playlist
            YVideoPlayList playlist = state.getVideoPlayList();

            // reset the instrumentation data points
            mVideoInstrumentationListener.setContentSession(
                    YVideoInstrumentationSession.createVideoInstrumentationSessionState(
                            state.getContentSessionState().getInstrumentationSession()));
            mVideoInstrumentationListener.setAdSession(
                    YVideoInstrumentationSession.createVideoInstrumentationSessionState(
                            state.getAdSessionState().getInstrumentationSession()));

            if (playlist != null) {
                if (mContinuousPlayDelegate == null) {
                    initContinuousPlay(null);
                }

                // A delegate is created with an empty list if needed, then replaced by the saved
                // playlist.
                mContinuousPlayDelegate.setPlaylist(state.getVideoPlayList());
            }

            if (mSavedStateBitmap != null && placeholderSink != null) {
                placeholderSink.setPlaceholderImage(mSavedStateBitmap);
            }

            if (currentPresentation != null) {
                if (currentPresentation.getMainContentSink() != null) {
                    currentPresentation.getMainContentSink().applySavedState(state);
                }
            }

            invalidateSurface();
            mAutoPlayNextStream = false;
            onPrepareNewItemForPlayback();
            // Prepares without loading; play or loadVideo below start the load.
            prepareToLoadVideo(state.getVideoInfo());
        }

        boolean isComplete = state.isCurrentStreamAnAd() ? state.isAdComplete() : state.getIsContentComplete();
        boolean shouldPlay = state.isCurrentStreamAnAd() ? state.isAdPlaying() : state.getIsContentPlaying();

        // A playing state plays; otherwise an unfinished new video is loaded when autoLoad is
        // true.
        if (shouldPlay) {
            play();
        }
        else if (!isComplete && autoLoad && isNew) {
            // not playing, but at least load the video.
            loadVideo();
        }

        // if it was an entirely new video, check if playback can begin.
        if (isNew) {
            preparePlaybackViewAfterVideoLoad();
        }

        return true;
    }

    /**
     * resets the internal and optionally the listener's state and data for the saved placeholder
     * image
     *
     * @param resetListener if the listener's placeholder data should be reset.
     */
    void clearPlaceholderImage(boolean resetListener) {
        // Always clears the stored bitmap; the sink's image is cleared only when asked.
        if (mSavedStateBitmap != null) {
            mSavedStateBitmap = null;
        }
        if (resetListener && placeholderSink != null) {
            placeholderSink.setPlaceholderImage(null);
        }
    }

    /**
     * The ad flag decides which saved session's position is returned.
     */
    long getSavedStateInitialSeekPosition() {
        return (isCurrentStreamAnAd()) ?
                mSavedAdSession.getPlayPosition() : mSavedContentSession.getPlayPosition();
    }

    public boolean getSavedStateIsComplete() {
        return (isCurrentStreamAnAd()) ?
                mSavedAdSession.isComplete() : mSavedContentSession.isComplete();
    }

    void setSavedStateIsComplete(boolean isComplete) {
        if (isCurrentStreamAnAd()) {
            mSavedAdSession.setComplete(isComplete);
        } else {
            mSavedContentSession.setComplete(isComplete);
        }
    }

    /*=============================================================================================
     * getters
     =============================================================================================*/
    public void setVideoLoadListener(YVideoLoadListener listener) {
        mLoadListener = listener;
    }

    /**
     * Duplicates are ignored, so each listener is notified once per event.
     */
    public void registerAdEventListener(YAdEventListener listener) {
        if (!adEventListeners.contains(listener)) {
            adEventListeners.add(listener);
        }
    }

    public void unregisterAdEventListener(YAdEventListener listener) {
        adEventListeners.remove(listener);
    }

    private void setToolBoxState(int newState) {
        toolBoxState = newState;
    }

    private void setIsCurrentStreamAnAd(boolean currentStreamIsForAnAd) {
        isCurrentStreamAnAd = currentStreamIsForAnAd;
    }

    public YMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    Clock getMediaClock() {
        return mMediaClock;
    }

    public YQoSEventListenerImpl getQosEventListener() {
        return mQosEventListener;
    }

    public YPlaybackPlayTimeChangedListenerImpl getPlaybackPlayTimeChangedListener() {
        return mPlaybackPlayTimeChangedListener;
    }

    public YPlaybackEventListenerImpl getPlaybackEventListener() {
        return mPlaybackEventListener;
    }

    YVideoScrubEventListenerImpl getVideoScrubEventListener() {
        return mScrubEventListener;
    }

    boolean getRestartOnInitialized() {
        return mRestartOnInitialized;
    }

    // preserves video session.
    boolean getHasStartedPlaying() {
        return mHasStartedPlaying;
    }
    void setHasStartedPlaying(boolean hasStartedPlaying) {
        mHasStartedPlaying = hasStartedPlaying;
    }
    // new video session time.
    void setIsReplaying(boolean isReplaying) { mReplaying = isReplaying; }

    // tracker / log  information
    long getLastVideoLoadStartTime() {
        return mLoadOrReloadVideoStartMs;
    }

    int getLoadVideoRetryCounter() {
        return mLoadVideoRetryCounter;
    }

    /**
     * Before the player is ready, content uses the video's duration in seconds times 1000, so 90 s
     * gives 90000 ms; an ad that is not ready gives 0. Once ready the player's duration is used.
     */
    public long getMaxPlayTime() {
        boolean isReady = isPlaybackReady();

        if  ((!isReady && !isCurrentStreamAnAd()) && videoInfo != null && videoInfo.getYVideo() != null) {
            return (videoInfo.getYVideo().getDuration() * 1000L); // Convert seconds to milli-seconds
        }

       return !isReady ?
                0 : mediaPlayer.getDuration();
    }

    public long getMaxPlayTimeInSeconds() {
        long maxPlayTime = getMaxPlayTime();
        return TimeUnit.SECONDS.convert(maxPlayTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Same rule as getMaxPlayTime; seekToInternal uses it as the upper bound.
     */
    public long getMaxSeekTime() {
        boolean isReady = isPlaybackReady();

        if ((!isReady && !isCurrentStreamAnAd()) && videoInfo != null && videoInfo.getYVideo() != null) {
            return (videoInfo.getYVideo().getDuration() * 1000L); // Convert seconds to milli-seconds
        }


        return !isReady ?
                0 : mediaPlayer.getDuration();
    }

    public int getDroppedFrameCount() {
        return mediaPlayer != null ? mediaPlayer.getDroppedFrameCount() : -1;
    }

    /**
     * Bit rates are divided by 1000; without a player -1 is returned.
     */
    public long getCurrentIndicatedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getCurrentIndicatedBitRate() / 1000 : -1;
    }

    public long getCurrentObservedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getCurrentObservedBitRate() / 1000 : -1;
    }

    public long getMaxAllowedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getMaxAllowedBitRate() / 1000 : -1;
    }

    /**
     * 0 until the player is ready for playback.
     */
    public long getCurrentPlayTime() {
        return !isPlaybackReady() ?
                0 : mediaPlayer.getCurrentTime();
    }

    /**
     * Example: with an ad marker of 60000 and seekToTime 5000 this returns 60000; with the marker
     * at -1 it returns 5000.
     */
    public long getSeekToTime() {
        return (mSeekToTimeFromAd >= 0)? mSeekToTimeFromAd : seekToTime;
    }

    boolean getSeekToFromError() {
        return mSeekToFromError;
    }

    long getSeekToTimeFromError() {
        return mSeekToTimeFromError;
    }

    void setSeekToFromError(boolean seekTo){
        mSeekToFromError = seekTo;
    }

    void setSeekToTimeFromError(long seekToTime){
        mSeekToTimeFromError = seekToTime;
    }

    void setSeekToTimeFromAd(long seekToTime){
        mSeekToTimeFromAd = seekToTime;
    }


    public long getCurrentPlayTimeInSeconds() {
        long playTimeInMilli = getCurrentPlayTime();
        return TimeUnit.SECONDS.convert(playTimeInMilli, TimeUnit.MILLISECONDS);
    }

    public YVideoInstrumentationListener getVideoInstrumentationListener() {
        return mVideoInstrumentationListener;
    }

    public YVideoInfo getVideoInfo() {
        return videoInfo;
    }
    private YVideoInfo videoInfo;


    /*=============================================================================================
     * Derived getters
     =============================================================================================*/

    String getContentType() {
        // Resolved from the video, its duration in seconds and the experience name;
        // getPlaybackPosition treats "live" as position 0.
        YVideoInfo videoInfo = getVideoInfo();
        YVideo video = videoInfo == null ? null: videoInfo.getYVideo();
        return YVideoContentType.resolve(
                video, getMaxPlayTimeInSeconds(), getExperienceName());
    }

    public String getCdn() {
        YVideoInfo videoInfo = getVideoInfo();
        // Empty when there is no video.
        String cdn = "";
        YVideo video = videoInfo == null ? null: videoInfo.getYVideo();
        if (video != null) {
            cdn = video.getCdn();
        }
        return cdn;
    }

    /*=============================================================================================
     * Derived mediaplayer getters
     =============================================================================================*/

    public int getVideoWidth() {
        // The surface size is reported as the video size, 0 without a surface.
        PlaybackSurface playbackSurface = getPlaybackSurface();
        return playbackSurface != null ? playbackSurface.getSurfaceWidth() : 0;
    }

    public int getVideoHeight() {
        PlaybackSurface playbackSurface = getPlaybackSurface();
        return playbackSurface != null ? playbackSurface.getSurfaceHeight() : 0;
    }

    private PlaybackSurface getPlaybackSurface() {
        return mediaPlayer != null ? mediaPlayer.getPlaybackSurface() : null;
    }

    public boolean isPlaybackReady() {
        return mediaPlayer != null && mediaPlayer.isPlaybackReady();
    }

    public boolean hasPlaybackBegun() {
        return mediaPlayer != null && mediaPlayer.hasPlaybackBegun();
    }

    public boolean renderedFirstFrame() {
        return mediaPlayer != null && mediaPlayer.renderedFirstFrame();
    }

    public boolean isReadyToLoad() {
        return toolBoxState == READY_TO_LOAD;
    }

    public boolean isLoaded() {
        return toolBoxState == LOADED;
    }

    public boolean isReadyToPause() {
        return mediaPlayer != null && mediaPlayer.isReadyToPause();
    }

    public boolean isReadyToPlay() {
        return mediaPlayer != null && mediaPlayer.isReadyToPlay();
    }

    public  boolean isReadyToSeek() {
        return mediaPlayer != null && mediaPlayer.isReadyToSeek();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inPlayingState();
    }

    /**
     * Either playing now, or not yet begun with autoplay on.
     */
    public boolean getWillPlayWhenReady() {
        return isPlaying() || (!hasPlaybackBegun() && mAutoPlayNextStream);
    }

    public boolean isPaused() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inPausedState();
    }

    public boolean isPlaybackComplete() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inCompleteState();
    }

    public boolean isCurrentStreamAnAd() {
        return isCurrentStreamAnAd;
    }

    String getAdType() {
        return videoInfo != null ? videoInfo.getAdType() : null;
    }

    public String getLoadedUuid() {
        return videoInfo != null ? videoInfo.getUuid() : null;
    }

    public String getLoadedUrl() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? null : videoInfo.getYVideo().getStreamingUrl();
    }

    String getTitle() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? null : videoInfo.getYVideo().getTitle();
    }

    int getDuration() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? 0 : videoInfo.getYVideo().getDuration();
    }

    int getEventType() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? 0 : videoInfo.getYVideo().getEventType();
    }

    String getProviderName() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? null : videoInfo.getYVideo().getProviderName();
    }

    String getPublishTime() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? null : videoInfo.getYVideo().getPublishTime();
    }

    String getDescription() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? null : videoInfo.getYVideo().getDescription();
    }

    String getThumbnail() {
        return videoInfo == null || videoInfo.getYVideo() == null
                ? null : videoInfo.getYVideo().getThumbnailUrl();
    }

    int getLoadedMimetype() {
        return videoInfo == null ? 0 : videoInfo.getMimeType();
    }

    public boolean isCurrentVideoLive() {
        return mediaPlayer != null && mediaPlayer.isCurrentVideoLive();
    }

    public boolean isInBackground() {
        return isInBackground;
    }

    public boolean isDestroyed() {
        return toolBoxState == DESTROYED;
    }


    public YAdBreaksManager getAdBreaksManager() {
        return videoInfo != null ? videoInfo.getAdBreaksManager() : null;
    }

    /*=============================================================================================
     * needed specifically for android.
     =============================================================================================*/

    public Context getContext() {
        // Null before construction finishes or once the weakly held context is collected.
        return mContextRef == null ? null : mContextRef.get();
    }

    /**
     * Always null.
     */
    public Activity getActivity() {
        return null;
    }

    public Context getApplicationContext() {
        return getContext() == null ? null : getContext().getApplicationContext();
    }

    public void getCurrentBitmap(final BitmapFetchTask.Listener listener, int indexInStash) {
        // A frame is requested only when the player is ready and video info exists; otherwise the
        // listener is never called.
        if (isPlaybackReady() && mediaPlayer != null && videoInfo != null) {
            mediaPlayer.getCurrentBitmap(listener, indexInStash);
        }
    }

    public void getCurrentBitmap(final BitmapFetchTask.Listener listener) {
        // -1 is passed as the index when no stash slot is given.
        getCurrentBitmap(listener, -1);
    }

    public HLSSegmentContainer flushHLSSegmentContainer() {
        return mediaPlayer != null ? mediaPlayer.flushHLSSegmentContainer() : null;
    }

    public void setCustomCdn(String cdn) {
        mCustomCdn = cdn;
    }

    void setUseTextureView(boolean useTextureView) {
        mUseTextureView = useTextureView;
    }

    public boolean getUseTextureView() {
        return mUseTextureView;
    }

    public int getContinuousPlayCount() {
        return currentPresentation != null ? currentPresentation.getContinuousPlayCount() : 0;
    }

    /**
     * Cancels the main video fetch and any related-videos request.
     */
    private void cancelNetworkRequest() {
        if (mVideoFetchRequest != null) {
            mVideoFetchRequest.cancel();
        }

        if (mContinuousPlayDelegate != null) {
            mContinuousPlayDelegate.cancelRelatedVideosRequest();
        }
    }

    /**
     * True only when continuous play is on and the delegate has a next video.
     */
    public boolean hasNextVideo() {
        return isContinuousPlayEnabled() && getContinuousPlayDelegate() != null
                && getContinuousPlayDelegate().hasNextVideo();
    }

    /**
     * Only validity changes act; the other surface callbacks do nothing.
     */
    PlaybackSurface.Listener surfaceListener = new PlaybackSurface.Listener() {
        @Override
        public void onSurfaceCreated(Surface surface) {

        }

        @Override
        public void onSurfaceWillBeDestroyed(Surface surface) {

        }

        @Override
        public void onSurfaceDestroyed(Surface surface) {

        }

        @Override
        public void onValidityChanged(boolean isValid) {
            // Once a valid surface can show frames, the saved placeholder image is removed from
            // the sink.
            if (isValid) {
                clearPlaceholderImage(true);
            }
        }

        @Override
        public void onSurfaceUpdated(Surface surface) {

        }
    };
}
