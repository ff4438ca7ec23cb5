/*
 * Decides which inline video presentations, each tied to a FrameLayout container, should play,
 * preload, pause or pop out, based on how much of each container is on screen, the network and the
 * autoplay settings. startManagingPresentation tags a container with its options and a
 * presentation; attach and detach listeners on the inline content then bind, save or dispose
 * players. Any change that can affect playback calls presentationsAreDirty, which folds into one
 * Choreographer frame callback running doUpdatePresentations. Callers must drive onResume, onPause
 * and onDestroy, and playback state is kept in a YVideoStateCache that is either passed in or
 * owned.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.MetaDataResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ChildContentListenerView;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * {@link AutoPlayManager} manages the lifecycle of a P13N video.  Clients should
 * explicitly manage the state of the manager.  Clients should call the lifecycle
 * methods when hosts of the AutoPlayManager are resumed or paused.  Failure to properly
 * manage state may result in unpredictable behavior.
 * </p>
 *
 * @see #onResume()
 * @see #onPause()
 */
public abstract class AutoPlayManager<PresentationType extends VideoPresentation> {
    private static final String TAG = AutoPlayManager.class.getSimpleName();

    // When visibility percent is above this, we are "visible"
    private static final float MIN_PERCENTAGE_VISIBLE = .7f;

    /**
     * Values read by isAutoplayActiveWhenEnabled: AUTOPLAY_NEVER blocks autoplay,
     * AUTOPLAY_WIFI_ONLY also needs an unmetered Wi-Fi network, and AUTOPLAY_ALWAYS needs only a
     * connection.
     */
    public static final int AUTOPLAY_NEVER = 0;
    public static final int AUTOPLAY_WIFI_ONLY = 1;
    public static final int AUTOPLAY_ALWAYS = 2;

    private final FragmentActivity mActivity;
    /**
     * Set by onResume and cleared by onPause; doUpdatePresentations does nothing while this is
     * false.
     */
    private boolean mIsActive = false;
    private View mContainer;
    private boolean mAutoplayEnabled = true;
    /**
     * Starts at AUTOPLAY_NEVER, so autoplay stays off until a preference is set, even though
     * mAutoplayEnabled starts true.
     */
    private @AutoPlayPreference int mAutoplayNetworkPreference = AUTOPLAY_NEVER;
    private ConnectivityManager mConnectivityManager;
    private IntentFilter mConnectivityIntentFilter;
    private ConnectivityMonitor mConnectivityMonitor;
    private boolean mUseExoplayer2;
    private int mContinuousPlayCount;
    /**
     * Snapshot of the active network, read in startMonitoringNetwork and on each connectivity
     * broadcast; it is null while paused, so hasConnectivity reports false then.
     */
    private NetworkInfo mCurrentNetworkInfo;

    /**
     * Not assigned in this class; getVideoMetadata needs it set before it is called, and the
     * constructor hands this manager to the SDK component's injectInAutoPlayManager.
     */
    NetworkHelper mNetworkHelper;

    /**
     * Guards against posting the frame callback twice, so many dirty calls within one frame lead
     * to a single update pass.
     */
    private boolean mCallbackIsPosted = false;
    private Choreographer.FrameCallback mUpdateCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Cleared before updating so that presentationsAreDirty calls made during the pass
            // schedule a new pass on the next frame instead of being ignored.
            mCallbackIsPosted = false;
            doUpdatePresentations();
        }
    };

    /**
     * Merged by gatherInstrumentationParameters, with these entries overriding the parent entries
     * below on equal keys.
     */
    private Map<String, Object> mInstrumentationExtras = null;
    private Map<String, Object> mParentInstrumentationExtras = null;

    /**
     * Presentations created by setupContainer and not yet disposed; onPause, onResume, onDestroy
     * and every update pass walk this list.
     */
    private final WeakCopyOnWriteList<PresentationType> mPresentations =
            new WeakCopyOnWriteList<PresentationType>();

    /**
     * Held through WeakReference; searched by video id when a newly attached presentation has no
     * player, so it can reuse the player of a cached one.
     */
    private final WeakCopyOnWriteList<VideoPresentation> mCachedPresentations =
            new WeakCopyOnWriteList<VideoPresentation>();

    protected final PopOutManager popOutManager;

    protected final YVideoStateCache mStateCache;

    /**
     * Reused by isViewInContainer on each visibility check instead of allocating a Rect per
     * presentation per pass.
     */
    private final Rect visibilityRect = new Rect();

    /**
     * Scratch list rebuilt on each update pass: presenting, load-ready presentations not chosen to
     * start; only the first one is preloaded.
     */
    private final ArrayList<VideoPresentation> tmpPresoList = new ArrayList<VideoPresentation>();

    /**
     * True only when the constructor built its own cache; onDestroy evicts the cache only then, so
     * a cache passed in by the caller keeps its entries.
     */
    protected boolean mStateCacheIsOwned;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AUTOPLAY_NEVER, AUTOPLAY_WIFI_ONLY, AUTOPLAY_ALWAYS})
    public @interface AutoPlayPreference {};

    /**
     * @return True if the manager is active (activity resumed)
     */
    public boolean isActive() {
        return mIsActive;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Initialize an AutoPlayManager with the supplied {@link j}
     * @param activity The host activity
     */
    public AutoPlayManager(FragmentActivity activity) {
        // A null cache makes the manager create and own a fresh state cache.
        this(activity, null);
    }

    public AutoPlayManager(FragmentActivity activity, YVideoStateCache cache) {
        this(activity, cache, YVideoSdk.getInstance().getPopOutManager());
    }

    protected AutoPlayManager(FragmentActivity activity, YVideoStateCache cache, PopOutManager popOutManager) {
        mActivity = activity;
        this.popOutManager = popOutManager;

        // Network monitoring is set up here but the receiver is registered only in onResume.
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        mConnectivityMonitor = new ConnectivityMonitor();
        mConnectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        if (cache == null) {
            mStateCacheIsOwned = true;
            mStateCache = new YVideoStateCache();
        } else {
            mStateCache = cache;
        }

        popOutManager.registerAutoPlayManager(this);

        // The double cast through the raw type is needed because generics are invariant and the
        // injection method takes AutoPlayManager<VideoPresentation>.
        getVideoSdkInstance().component()
                .injectInAutoPlayManager((AutoPlayManager<VideoPresentation>) (AutoPlayManager) this);
    }

    /**
     * Called by setupContainer once per container that has no presentation yet, with the inline
     * content layout and the experience name from the container's InputOptions.
     */
    protected abstract PresentationType createPresentation(FrameLayout inlineContent,
            String experienceName);

    /**
     * Does not update right away; it schedules doUpdatePresentations for the next frame.
     */
    public void updatePresentations() {
        presentationsAreDirty();
    }

    /**
     * If a callback is already posted nothing happens, so for example three setter calls in one
     * frame give one doUpdatePresentations call.
     */
    protected void presentationsAreDirty() {
        if (!mCallbackIsPosted) {
            mCallbackIsPosted = true;
            getChoreographer().postFrameCallback(mUpdateCallback);
        }
    }

    /**
     * Choreographer.getInstance returns the calling thread's choreographer and needs a thread with
     * a Looper, so scheduling is meant for the thread that owns the views.
     */
    protected Choreographer getChoreographer() {
        return Choreographer.getInstance();
    }

    private void clearState(final YVideoToolbox player) {
        mStateCache.clearState(player);
    }

    public void saveState(final YVideoToolbox player) {
        mStateCache.cacheVideoState(player);
    }

    /**
     * Applies saved state only when the cache holds an entry for this player; with none, the
     * player is left as it is.
     */
    private void restoreState(final YVideoToolbox player) {
        final YVideoState state = mStateCache.getState(player);
        if (state != null) {
            player.applySavedState(state, true, false);
        }
    }

    public YVideoStateCache getVideoStateCache() {
        return mStateCache;
    }

    /**
     * Get the cached instance of {@link com.yahoo.mobile.client.android.yvideosdk.YVideoState}.
     * This value can be {@code null} if the video has not been played or the player instance
     * was used for popout.
     *
     * @param uuid Unique identifier for the video
     * @return The YVideoState or {@code null}
     */
    @Deprecated
    public YVideoState getStateFor(String uuid) {
        // An empty or null id returns null without touching the cache.
        if (!TextUtils.isEmpty(uuid)) {
            return mStateCache.get(uuid);
        }
        return null;
    }

    public void setState(YVideoState state) {
        mStateCache.setState(state);
    }

    /**
     * This and the two methods below edit the cached YVideoState object in place, and do nothing
     * when the id is empty or no state is cached.
     */
    public void updateVideoMuteState(String videoUuid, boolean isMuted) {
        if (!TextUtils.isEmpty(videoUuid)) {
            final YVideoState state = mStateCache.get(videoUuid);
            if (state != null) {
                state.setContentMute(isMuted);
            }
        }
    }

    public void restartVideo(String videoUuid) {
        if (!TextUtils.isEmpty(videoUuid)) {
            final YVideoState state = mStateCache.get(videoUuid);
            if (state != null) {
                // Rewinds the cached position so the next restore of this video starts from the
                // beginning.
                state.setContentPlayPosition(0L);
            }
        }
    }

    public void updateVideoPlayState(String videoUuid, boolean isPlaying) {
        if(!TextUtils.isEmpty(videoUuid)) {
            final YVideoState state = mStateCache.get(videoUuid);
            if (state != null) {
                state.setContentPlaying(isPlaying);
            }
        }
    }

    /**
     * Returns null when neither map is set; otherwise a new TreeMap with parent entries first and
     * own entries over them, e.g. parent {a=1, b=2} and own {b=3} give {a=1, b=3}.
     */
    public Map<String, Object> gatherInstrumentationParameters() {
        Map<String, Object> instrumentationParameters = null;

        if (mInstrumentationExtras != null || mParentInstrumentationExtras != null) {
            instrumentationParameters = new TreeMap<>();

            if (mParentInstrumentationExtras != null) {
                instrumentationParameters.putAll(mParentInstrumentationExtras);
            }

            if (mInstrumentationExtras != null) {
                instrumentationParameters.putAll(mInstrumentationExtras);
            }
        }

        return instrumentationParameters;
    }

    public void setInstrumentationParameters(Map<String, Object> instrumentationParameters) {
        mInstrumentationExtras = instrumentationParameters;
    }

    public void setParentInstrumentationParameters(Map<String, Object> parentInstrumentationExtras) {
        mParentInstrumentationExtras = parentInstrumentationExtras;
    }

    /**
     * A null value removes the key, and the map is created lazily only when there is a value to
     * put. After setInstrumentationParameters, puts and removes go into the caller's map object
     * itself.
     */
    public void addInstrumentationParameter(String key, String value) {
        if (mInstrumentationExtras == null && value != null) {
            mInstrumentationExtras = new TreeMap<>();
        }

        if (mInstrumentationExtras != null) {
            if (value == null) {
                mInstrumentationExtras.remove(key);
            } else {
                mInstrumentationExtras.put(key, value);
            }
        }
    }

    /**
     * Needs both the user switch and the network preference check to pass.
     */
    public boolean isAutoplayActive() {
        return mAutoplayEnabled && isAutoplayActiveWhenEnabled();
    }

    /**
     * Ignores mAutoplayEnabled, so configurePresentation and the keep-playing check in
     * doUpdatePresentations follow the network preference alone. Example: AUTOPLAY_WIFI_ONLY on a
     * connected metered cellular network gives connectivity true but isOnWifi false, so the result
     * is false.
     */
    public boolean isAutoplayActiveWhenEnabled() {
        boolean allowByNetworks = hasConnectivity();

        switch (mAutoplayNetworkPreference) {
            case AUTOPLAY_ALWAYS:
                break;
            case AUTOPLAY_WIFI_ONLY:
                // Is the connection already on wifi (unmetered)?
                // If not, is there a new or active connection with wifi?
                boolean isOnWifi = mCurrentNetworkInfo != null &&
                        mCurrentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                        !mConnectivityManager.isActiveNetworkMetered();
                allowByNetworks = allowByNetworks && isOnWifi;
                break;
            case AUTOPLAY_NEVER:
            default:
                allowByNetworks = false;
                break;
        }

        return allowByNetworks;
    }

    public boolean hasConnectivity() {
        return mCurrentNetworkInfo != null && mCurrentNetworkInfo.isConnected();
    }

    /**
     * Reads the active network before registering so the state is known at once; the receiver then
     * refreshes it on each CONNECTIVITY_ACTION broadcast.
     */
    private void startMonitoringNetwork() {
        mCurrentNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        getActivity().registerReceiver(mConnectivityMonitor, mConnectivityIntentFilter);
    }

    /**
     * Must follow startMonitoringNetwork: unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, which the mIsActive checks in onPause and onResume keep
     * from happening.
     */
    private void stopMonitoringNetwork() {
        mCurrentNetworkInfo = null;
        getActivity().unregisterReceiver(mConnectivityMonitor);
    }

    /**
     * Call this when the hosting {@link Activity} is paused.
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        // Repeated onPause calls are no-ops because of this flag.
        if (mIsActive) {
            mIsActive = false;
            stopMonitoringNetwork();

            for (PresentationType presentation : mPresentations.iteratorStrong()) {
                YVideoToolbox player = presentation.getPlayer();

                // Evaluated before setIsActive(false), so it captures whether the player was
                // playing or paused before deactivation touches it.
                boolean runSaveState = player != null
                        && presentation.isPresenting()
                        && !presentation.isTransitioning()
                        && (player.isPlaying() || player.isPaused());

                presentation.setIsActive(false);

                // NOTE: This needs to occur after setIsActive, since this will unbind their gl, and
                // tell the player that there's no window surface.
                if (runSaveState) {
                    saveState(player);
                }
            }
        }
    }

    /**
     * Call this when the hosting {@link Activity} is resumed.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        if (!mIsActive) {
            mIsActive = true;
            for (PresentationType presentation : mPresentations.iteratorStrong()) {
                // Only presenting presentations are revived; a player that is still playing is not
                // restored from the cache, so its position is not rewound.
                if (presentation.isPresenting()) {
                    YVideoToolbox player = presentation.getPlayer();
                    if (!player.isPlaying()) {
                        restoreState(player);
                    }
                    updatePresentationActiveState(presentation, true);
                }
            }
            // The pass runs on a later frame, after startMonitoringNetwork below has filled
            // mCurrentNetworkInfo, so the network check sees real data.
            presentationsAreDirty();

            startMonitoringNetwork();
        }
    }

    /**
     * Call this when the {@link Activity} associated with this manager has stopped.
     */
    public void onDestroy() {
        // Each presentation is disposed first, then both lists are cleared; the state cache is
        // evicted only when this manager owns it.
        for (PresentationType presentation : mPresentations.iteratorStrong()) {
            disposePresentation(presentation);
        }
        mPresentations.clear();
        mCachedPresentations.clear();

        if (mStateCacheIsOwned) {
            mStateCache.evictAll();
        }
    }

    public View getContainer() {
        return mContainer;
    }

    /**
     * Stored for callers only; nothing else in this class reads it.
     */
    public void setContainer(View container) {
        mContainer = container;
    }

    public boolean isAutoplayEnabled() {
        return mAutoplayEnabled;
    }

    public void setAutoplayEnabled(boolean autoplayEnabled) {
        // Re-evaluates playback on the next frame so turning autoplay off or on takes effect
        // without further calls.
        mAutoplayEnabled = autoplayEnabled;
        presentationsAreDirty();
    }

    public boolean isUseExoplayer2() {
        return mUseExoplayer2;
    }

    /**
     * The flag is copied onto each player in bindPlayer, so it affects only players bound after
     * the change.
     */
    @Deprecated
    public void setUseExoplayer2(boolean useExoplayer2) {
        mUseExoplayer2 = useExoplayer2;
    }

    public @AutoPlayPreference int getAutoplayNetworkPreference() {
        return mAutoplayNetworkPreference;
    }

    public void setAutoplayNetworkPreference(@AutoPlayPreference int autoplayNetworkPreference) {
        // Schedules an update pass so the new preference is applied to playing and waiting
        // presentations.
        mAutoplayNetworkPreference = autoplayNetworkPreference;
        presentationsAreDirty();
    }

    /**
     * Used when the InputOptions give a scale type; the layout fills the container in both
     * directions.
     */
    protected FrameLayout createAsVideoPresentationOnly(FrameLayout containerLayout) {
        FrameLayout frameLayout = new ChildContentListenerView(containerLayout.getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    /**
     * Used when no scale type is given; height wraps content, so the fixed 16:9 ratio sets the
     * height from the width.
     */
    @Deprecated
    protected FrameLayout createBackwardsCompatibleVideoPresentationOnly(
            FrameLayout containerLayout) {
        AspectRatioFrameLayout frameLayout = new AspectRatioFrameLayout(
                containerLayout.getContext());
        // The default aspect ratio is 16:9
        frameLayout.setAspectRatio(16.0f / 9.0f);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return frameLayout;
    }

    /**
     * Precondition: the options tag must already hold an InputOptions/YVideo pair, as
     * startManagingPresentation sets it first. A new inline content view and attach listener are
     * made on each call, even when the container already has a presentation.
     */
    protected PresentationType setupContainer(
            final FrameLayout container) {
        PresentationType presentation = null;

        final android.support.v4.util.Pair<InputOptions, YVideo> pair =
                (android.support.v4.util.Pair<InputOptions, YVideo>) container
                        .getTag(R.id.autoplay_manager_options_tag_key);
        final InputOptions inputOptions = pair.first;

        // Select content layout
        FrameLayout inlineContent;
        // A measured scale type of 0 means no scale type was given.
        if (inputOptions.getMeasuredVideoScaleType() == 0) {
            // Unspecified ScaleType means use AspectRatioFrameLayout to keep backwards compatibility
            inlineContent = createBackwardsCompatibleVideoPresentationOnly(container);
        } else {
            // Specified ScaleType means ignore AspectRatioFrameLayout
            inlineContent = createAsVideoPresentationOnly(container);
        }

        // Hang onto the presentation
        presentation = presentationFor(container);
        if (presentation == null) {
            // Only for a container without a presentation: create, configure, tag the container,
            // attach listeners and add to mPresentations.
            presentation = createPresentation(inlineContent, inputOptions.getExperienceName());

            configurePresentation(presentation);

            // This tag is how presentationFor finds the presentation later; the listeners below
            // look it up through the container, so they stop acting once the tag is cleared.
            container.setTag(R.id.autoplay_manager_container_tag_key, presentation);

            // Listen for popped to, and clear the player's saved state
            presentation.addPresentationListener(new PresentationListener.Base() {
                @Override
                public void onPoppedTo(VideoPresentation fromPresentation, VideoPresentation toPresentation) {
                    Log.d(TAG, "onPoppedTo");

                    // The popped player's cached state is cleared; if autoplay is not active and
                    // the player is playing or about to, it is paused and its state saved again.
                    final YVideoToolbox player = fromPresentation.getPlayer();
                    if (player != null) {
                        clearState(player);
                        if (!isAutoplayActive()
                                && (player.isPlaying() || player.getWillPlayWhenReady())) {
                            player.pause();
                            saveState(player);
                        }
                    }
                }
            });

            // Save state when the surface is about to go away (happens either on popout or screen off)
            final VideoSink.Listener.Base presentationPlayerListener = new VideoSink.Listener.Base() {
                @Override
                public void onWillLoseSurface(VideoSink sink, PlaybackSurface surface) {
                    Log.d(TAG, "onWillLoseSurface");

                    // Looked up again through the container, so after disposePresentation clears
                    // the tag this listener does nothing.
                    PresentationType presentation = presentationFor(container);
                    if (presentation != null) {
                        YVideoToolbox player = presentation.getPlayer();
                        if (player != null && (presentation.isPresenting()
                                && (player.isPlaying() || player.isPaused()))) {
                            // This needs to happen before pause, and in order
                            saveState(player);

                            //If next preso is going to take care of pause then we don't have to
                            if (presentation.getPreviousPresentation() == null) {
                                player.pause();
                            }
                        }
                    }
                }
            };
            presentation.getMainContentSink().registerListener(presentationPlayerListener);
            // The same listener is also registered on the sink attached at slot 2 when one exists,
            // so its surface loss saves state too.
            VideoSink mainAdSink = presentation.getMainContentSink().getAttachedSink(2);
            if (mainAdSink != null) {
                mainAdSink.registerListener(presentationPlayerListener);
            }

            mPresentations.addStrong(presentation);
        }

        // Listen for streams to start/stop
        inlineContent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Re-read on each attach because startManagingPresentation may have replaced the
                // options since setup, and stopManagingPresentation sets the tag to null, after
                // which nothing is bound.
                final android.support.v4.util.Pair<InputOptions, YVideo> pair =
                        (android.support.v4.util.Pair<InputOptions, YVideo>) container
                                .getTag(R.id.autoplay_manager_options_tag_key);
                final InputOptions inputOptions = pair != null ? pair.first : null;
                final YVideo inputVideo = pair != null ? pair.second : null;

                // V attached to window, set up the player
                final PresentationType presentation = presentationFor(container);
                if (presentation != null && inputOptions != null) {
                    // Find or build an existing player
                    YVideoToolbox player = presentation.getPlayer();
                    // Player choice in order: the presentation's own player, then the player of a
                    // cached presentation showing the same video id, pushed onto this
                    // presentation, and otherwise a new player.
                    final VideoPresentation cachedPresentation =
                            findCachedPresentationFor(inputOptions.getVideoId());

                    if (player == null && cachedPresentation != null
                            && cachedPresentation.getPlayer() != null) {
                        // Use the cached player
                        player = cachedPresentation.getPlayer();

                        // Push back the player since the preso is now presenting the same one
                        presentation.push(player);
                    } else if (player == null) {
                        player = createPlayer();
                    }

                    // After binding, the presentation gets the current active state and an update
                    // pass is scheduled to decide whether it should play.
                    bindPlayer(player, presentation, inputOptions, inputVideo);
                    updatePresentationActiveState(presentation, isActive());
                    presentationsAreDirty();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Log.d(TAG, "onViewDetachedFromWindow");
                // V detached from window, remove player from the view and release if need be
                final PresentationType presentation = presentationFor(container);
                // State is saved before disposing, since disposePlayer may destroy the player; a
                // later attach can then restore it from the cache.
                if (presentation != null && presentation.getPlayer() != null) {
                    saveState(presentation.getPlayer());

                    disposePlayer(presentation);
                }
            }
        });

        // Adds the inline content only when a creator method returned a view other than the
        // container itself.
        if (container != inlineContent) {
            container.addView(inlineContent);
        }

        return presentation;
    }

    /**
     * Returns null when the tag is missing or not a VideoPresentation; the cast to
     * PresentationType is unchecked.
     */
    public PresentationType presentationFor(FrameLayout container) {
        final Object stored = container.getTag(R.id.autoplay_manager_container_tag_key);
        PresentationType result = null;
        if (stored instanceof VideoPresentation) {
            result = (PresentationType)stored;
        }
        return result;
    }

    protected void addCachedPresentation(VideoPresentation presentation) {
        // Only a weak reference is kept, so a cached presentation can be garbage collected and
        // then drops out of findCachedPresentationFor.
        mCachedPresentations.add(new WeakReference<VideoPresentation>(presentation));
    }

    /**
     * Returns the first live cached presentation whose player has video info with this id, or
     * null; videoId must be non-null since equals is called on it.
     */
    private VideoPresentation findCachedPresentationFor(String videoId) {
        VideoPresentation cachedPresentation = null;

        for (VideoPresentation presentation : mCachedPresentations.iteratorStrong()) {
            YVideoToolbox player = presentation.getPlayer();
            boolean hasPlayer = player != null && player.getVideoInfo() != null;
            if (hasPlayer && videoId.equals(player.getVideoInfo().getVideoId())) {
                cachedPresentation = presentation;
                break;
            }
        }

        return cachedPresentation;
    }

    /**
     * Copies settings onto the player and presentation, presents the player when the presentation
     * has none, refreshes poster and video data, then seeds the player only when this presentation
     * is the player's current one and has no previous presentation. Seed priority: cached state by
     * unique id, then the YVideo with its streaming URL, then the InputOptions.
     */
    protected void bindPlayer(YVideoToolbox player, PresentationType presentation,
                              InputOptions inputOptions, YVideo video) {
        //Let's flag first load as we can attribute all of those loads to "fast loads"
        player.setFastStart(true);
        player.setAutoplayActive(isAutoplayActive());
        player.setUseExoplayer2(isUseExoplayer2());
        player.setIsVertical(inputOptions.getIsVertical());
        presentation.setContinuousPlayEnabled(inputOptions.isContinuousPlayEnabled());
        presentation.setLightboxVideosMode(inputOptions.getLightboxVideosMode());

        // The presentation's player will be null when it is detached from view on scroll.
        if (presentation.getPlayer() == null) {
            presentation.present(player);
        }

        // Image url may have changed, update the presentation
        presentation.updatePresentationWithYVideo(video);

        // Poster url may have changed, update the presentation
        presentation.setPosterUrl(inputOptions.getPosterUrl());

        // When the player's presentation has a previous presentation, seeding is skipped and the
        // player keeps its current video and position.
        if (presentation.equals(player.getPresentation()) &&
                !(player.getPresentation() != null &&
                 player.getPresentation().getPreviousPresentation() != null)) {
            // Look in the cache to seed the player
            final YVideoState videoState = mStateCache.get(inputOptions.getUniqueId());
            if (videoState != null) {
                player.applySavedState(videoState, true, false);
            } else if (video != null) {
                player.setVideoInfo(YVideoInfo.fromYVideo(video, video.getStreamingUrl()));
            } else {
                player.setVideoInfo(inputOptions);
            }
        }
    }

    @Deprecated
    public PresentationType startManagingPresentation(final FrameLayout container,
            final String videoUuid, final String imageUrl) {
        // Builds options with experience name "default" and goes through the overload that passes
        // a null YVideo.
        return startManagingPresentation(container, InputOptions.builder()
                .videoUUid(videoUuid)
                .posterUrl(imageUrl)
                .experienceName("default")
                .build());
    }

    public PresentationType startManagingPresentation(final FrameLayout container,
            final InputOptions inputOptions, final YVideo video) {
        // Set first because setupContainer and the attach listener both read the options from this
        // tag.
        container.setTag(R.id.autoplay_manager_options_tag_key,
                android.support.v4.util.Pair.create(inputOptions, video));

        PresentationType presentation = presentationFor(container);
        // A new container gets set up and configured; an existing one only rebinds its player, if
        // any, with the new options and video.
        if (presentation == null) {
            presentation = setupContainer(container);

            presentation.setInstrumentationParameters(gatherInstrumentationParameters());
            presentation.updatePresentationWithYVideo(video);
            presentation.setContinuousPlayEnabled(inputOptions.isContinuousPlayEnabled());
            presentation.setLightboxVideosMode(inputOptions.getLightboxVideosMode());
        } else {
            YVideoToolbox player = presentation.getPlayer();
            if (player != null) {
                bindPlayer(player, presentation, inputOptions, video);
            }
        }

        // Applied in both branches so updated scale types and the active state reach existing
        // presentations too.
        presentation.setVideoScaleType(inputOptions.getMeasuredVideoScaleType());
        presentation.setImageScaleType(inputOptions.getMeasuredImageScaleType());
        updatePresentationActiveState(presentation, isActive());

        presentationsAreDirty();

        return presentation;
    }

    public PresentationType startManagingPresentation(FrameLayout container, InputOptions inputOptions) {
        return startManagingPresentation(container, inputOptions, null);
    }

    public void getVideoMetadata(final InputOptions options, final YVideoLoadListener loadListener) {
        // The load listener is wrapped in MetaDataResponseListener before being handed to the
        // network helper.
        mNetworkHelper.getVideo(options, new MetaDataResponseListener(loadListener), 0, null);
    }

    /**
     * Each new player is initialized before it is returned to the attach listener for binding.
     */
    private YVideoToolbox createPlayer() {
        YVideoToolbox player = YVideoToolbox.newInstance(getActivity());
        player.initialize();
        return player;
    }

    /**
     * Acts only on a presenting player: with a previous presentation it pops back instead of
     * destroying; otherwise it detaches the player with present(null) and then destroys it.
     */
    private void disposePlayer(PresentationType presentation) {
        YVideoToolbox player = presentation.getPlayer();
        if (player != null && presentation.isPresenting()) {
            // Pop out if there is a previous presentation and only pop out once
            if (presentation.getPreviousPresentation() != null) {
                presentation.pop();
            } else {
                presentation.present(null);
                player.destroy();
            }
        }
    }

    /**
     * willAutoplay follows the network preference only, not mAutoplayEnabled.
     */
    protected void configurePresentation(PresentationType presentation) {
        presentation.setWillAutoplay(isAutoplayActiveWhenEnabled());
    }

    /**
     * Deactivates, drops the presentation from the list, unlinks it from its container, releases
     * the player, destroys it and schedules a pass so the remaining presentations are
     * re-evaluated.
     */
    protected void disposePresentation(PresentationType presentation) {
        presentation.setIsActive(false);
        mPresentations.removeStrong(presentation);
        if (presentation.getContainer() != null) {
            // The managed container is taken as the parent of the presentation's container view;
            // the tag is cleared only if it still points to this presentation, so a newer
            // presentation in the same container stays linked.
            FrameLayout v = (FrameLayout) presentation.getContainer().getParent();
            if (v != null && v.getTag(R.id.autoplay_manager_container_tag_key) == presentation) {
                v.setTag(R.id.autoplay_manager_container_tag_key, null);
            }
        }
        disposePlayer(presentation);
        presentation.destroy();
        presentationsAreDirty();
    }

    /**
     * Returns the first presenting presentation whose player's video id matches; TextUtils.equals
     * treats two nulls as equal, so a null videoId matches a player with no video info.
     */
    public PresentationType findPresentationFor(String videoId)  {
        for (PresentationType presentation: mPresentations.iteratorStrong()) {
            String currentId = presentation.getPlayer() != null
                    && presentation.getPlayer().getVideoInfo() != null
                    ? presentation.getPlayer().getVideoInfo().getVideoId()
                    : null;

            if (TextUtils.equals(currentId, videoId) && presentation.isPresenting()) {
                return presentation;
            }
        }
        return null;
    }

    public void stopManagingPresentation(FrameLayout container) {
        // Clearing the options tag first makes any later attach of the inline content a no-op for
        // this container.
        container.setTag(R.id.autoplay_manager_options_tag_key, null);

        PresentationType presentation = presentationFor(container);
        if (presentation != null) {
            disposePresentation(presentation);
        }
    }

    /**
     * One update pass over all presentations. Handling a pop-back, pop-out or pause returns early
     * and schedules another pass, so at most one such action happens per frame. Otherwise, at the
     * end, the first visible non-playing presentation is started if nothing plays, or the first
     * load-ready one is preloaded if nothing will play.
     */
    private void doUpdatePresentations() {
        if (isActive()) {
            boolean anyFullscreen = false;
            boolean anyPlaying = false;
            boolean anyWillPlay = false;
            PresentationType nextPresentation = null;

            tmpPresoList.clear();

            for (PresentationType presentation : mPresentations.iteratorStrong()) {
                YVideoToolbox player = presentation.getPlayer();
                if (player != null) {
                    boolean shouldPlay = shouldPresentationPlay(presentation);
                    boolean hasPopout = popOutManager.hasPopout();
                    boolean isPlaying = player.isPlaying();
                    // True only for a player that is not playing yet but is set to start once
                    // ready.
                    boolean willPlay = !isPlaying && player.getWillPlayWhenReady();
                    boolean isLoadReady = player.isReadyToLoad();
                    boolean isLoaded = player.isLoaded();

                    // A presentation that popped out earlier and is now visible and unmuted again
                    // pops back, and the pass ends there.
                    if (isPopOutEnabled()
                            && presentation.shouldPopBack() && popOutManager.previousPopoutPresentationIs(presentation)
                            && presentation.shouldAutoPopOut()
                            && !player.getIsMuted()
                            && shouldPlay) {
                        // This presentation previously had a pop out
                        // Pop back and stop updating
                        popOutManager.pop();
                        presentation.setShouldPopBack(false);
                        presentationsAreDirty();
                        return;
                    }

                    // Pushes the current active state and pop-out visibility to each presentation
                    // on every pass.
                    updatePresentationActiveState(presentation, isActive());

                    anyPlaying |= isPlaying;

                    anyWillPlay |= willPlay;

                    if (presentation.isPresenting()) {
                        // Becomes true when this presenting player is playing or about to but may
                        // not keep going: not visible enough, a pop-out already exists, or the
                        // network check fails. Example: a playing video scrolled to 50% visible
                        // gives shouldPlay false, so this is true.
                        anyFullscreen |= (isPlaying || willPlay)
                                && !(shouldPlay && !hasPopout && isAutoplayActiveWhenEnabled());

                        // A playing video that should no longer play is popped out or paused.
                        if (anyFullscreen) {
                            // An unmuted player may be popped out and marked to pop back later;
                            // otherwise it is paused.
                            if (isPopOutEnabled() && !hasPopout && presentation.shouldAutoPopOut()
                                    && !player.getIsMuted()) {
                                // Pop out, but immediately request the pop back
                                presentation.setShouldPopBack(true);
                                popOutManager.push(presentation.getPlayer());
                            } else {
                                player.pause();

                                // Save state unless the player is still waiting to start
                                if (!willPlay) {
                                    saveState(player);
                                }
                            }

                            // Only one presentation is handled per pass; the next frame continues
                            // with the rest.
                            presentationsAreDirty();
                            return;
                        } else if (shouldPlay && !hasPopout && !isPlaying) {
                            // Only the first visible, non-playing presentation becomes the
                            // candidate; later ones wait for later passes.
                            if (nextPresentation == null) {
                                nextPresentation = presentation;
                            }
                        } else {
                            // The rest, including players allowed to keep playing, are queued for
                            // preloading if ready to load.
                            if (isLoadReady) {
                                tmpPresoList.add(presentation);
                            }
                        }
                    }
                }
            }

            // Starting and preloading also need mAutoplayEnabled, unlike the pause and pop-out
            // checks above.
            if (isAutoplayActive()) {
                if (!anyPlaying
                        && nextPresentation != null) {
                    // Start the next player a-playin'
                    YVideoToolbox player = nextPresentation.getPlayer();
                    String videoId = player.getVideoInfo() == null ? null :
                            player.getVideoInfo().getVideoId();
                    // A player in a fatal error state is retried instead of being played.
                    if (player.getInFatalErrorState()) {
                        Log.v(TAG, "Retrying video " + videoId);
                        retryAfterError(nextPresentation);
                    } else {
                        Log.v(TAG, "Starting video " + videoId);
                        startPlaying(nextPresentation);
                    }
                    // Marks that something will play so no preload is started in this pass.
                    anyWillPlay = true;
                }

                // Only the first queued presentation is preloaded, and only when no player is
                // playing or about to.
                if (!anyWillPlay && 0 < tmpPresoList.size()) {
                    tmpPresoList.get(0).getPlayer().loadVideo();
                }
            }
        } else {
            Log.d(TAG, "calling doUpdatePresentations, but AutoPlayManager is not active at this time.");
        }
    }

    protected boolean isPopOutEnabled() {
        YVideoSdk videoSdk = YVideoSdk.getInstance();
        // Reads the SDK feature flag on each call, so a change applies on the next pass.
        return videoSdk.getFeatureManager().isPopoutEnabled();
    }

    /**
     * Overridable hook used by doUpdatePresentations for a candidate in a fatal error state.
     */
    protected void retryAfterError(PresentationType presentation) {
        presentation.getPlayer().retry();
    }

    /**
     * Overridable hook used by doUpdatePresentations to start the chosen candidate.
     */
    protected void startPlaying(PresentationType presentation) {
        presentation.getPlayer().play();
    }

    protected void updatePresentationActiveState(PresentationType presentation, boolean isActive) {
        // Along with the active flag, tells the presentation whether a pop-out currently exists.
        presentation.setIsActive(isActive);
        presentation.setPopOutVisible(popOutManager.hasPopout());
    }

    protected float getMinPercentVisible() {
        return MIN_PERCENTAGE_VISIBLE;
    }

    protected boolean shouldPresentationPlay(PresentationType presentation) {
        View container = presentation.getContainer();
        // The container must be attached, have a parent and be shown before the visible-fraction
        // check is made.
        if (ViewCompat.isAttachedToWindow(container)
                && container.getParent() != null
                && container.isShown()) {
            return isViewInContainer(container);
        } else {
            return false;
        }
    }

    /**
     * True when more than the minimum fraction is visible in both height and width. Example: 400px
     * tall with 300px visible gives 0.75 > 0.7; exactly 70% fails because the test is strict.
     * getLocalVisibleRect returns false when the view is fully clipped, and a zero-size view gives
     * 0/0, which is NaN and fails both comparisons.
     */
    private boolean isViewInContainer(View view) {
        boolean result = false;
        if (view.getLocalVisibleRect(visibilityRect)) {
            float percent = visibilityRect.height() / (float) view.getHeight();
            float percent2 = visibilityRect.width() / (float) view.getWidth();
            result = percent > getMinPercentVisible() && percent2 > getMinPercentVisible();
        }
        return result;
    }

    protected WeakCopyOnWriteList<PresentationType> getPresentations() {
        return mPresentations;
    }

    public YVideoSdk getVideoSdkInstance() {
        return YVideoSdk.getInstance();
    }

    /**
     * Registered only between onResume and onPause; each broadcast refreshes the network snapshot
     * and schedules an update pass so autoplay follows network changes.
     */
    class ConnectivityMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCurrentNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            presentationsAreDirty();
        }
    }
}
