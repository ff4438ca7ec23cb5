/*
 * Holds process-wide video SDK state behind the eagerly created INSTANCE: a dependency component,
 * shared options, a background handler thread, and weak registries that tie container views,
 * toolboxes, builders and players together. The public init builds the component first. It then
 * creates YVideoSdkOptions and registers lifecycle, component, network and volume callbacks with
 * the Application. After that it validates the app parameters and posts the ads SDK bootstrap to
 * the background handler. Most getters delegate to the component, so they need init or
 * setComponent to have run first. The load methods update the shared options and return a
 * YVideoPlayerBuilder.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Application;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.yahoo.android.config.YConfig;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxActivityCallbacks;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxComponentCallbacks;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxNetworkChangeReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxVolumeChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.network.MetaDataResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.player.VideoCacheManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This is a singleton class for shared things across all videos.
 *
 * Eg: YConfig instance, mDevType
 *
 */
@SuppressWarnings("unused")
public class YVideoSdk {

    private static final String TAG = YVideoSdk.class.getSimpleName();

    /**
     * Created when the class is initialized, so the background thread below starts on first use of
     * YVideoSdk, before init is ever called.
     */
    private static final YVideoSdk INSTANCE = new YVideoSdk();

    /**
     * Stays null until the inner init runs; its null check is what keeps the receivers and
     * callbacks from being registered twice.
     */
    private YVideoSdkOptions mConfig;

    /**
     * Set by buildComponentAndInject or setComponent; every delegating getter dereferences it
     * without a null check.
     */
    private YVideoSdkComponent mVideoSdkComponent;

    /**
     * Set only after all validation in the public init passes, so a throw there leaves it false.
     */
    private boolean isInitialized = false;

    // a background thread for video processing
    private final HandlerThread mBackgroundLooperThread;
    /**
     * The looper and handler of the background thread are fixed in the constructor and shared by
     * every caller of getBackgroundHandler.
     */
    private Looper mBackgroundLooper;
    private Handler mBackgroundHandler;

    // contextual handling for Video Player
    private List<ContextualManager> contextualManagers;

    // map from View/ViewGroup to created Toolbox instance with Activity
    private final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances =
        new WeakHashMap<>();

    // map from Toolbox instance to corresponding YVideoPlayerBuilder
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders =
        new WeakHashMap<>();

    // map from Toolbox instance to corresponding YVideoPlayer
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers =
        new WeakHashMap<>();

    // list for updating all players on component, network and volume events
    private final WeakCopyOnWriteList<YVideoToolbox> mManagedPlayers;

    /**
     * Starts with an empty contextual list and managed-player list, and starts the background
     * thread.
     */
    private YVideoSdk() {
        contextualManagers = new ArrayList<>();
        mManagedPlayers = new WeakCopyOnWriteList<>();
        mBackgroundLooperThread = new HandlerThread("YVideoSDK Background",
                                                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // start must come before getLooper, which waits until the thread has prepared its looper;
        // the Handler below then runs posted work on that thread.
        mBackgroundLooperThread.start();
        mBackgroundLooper = mBackgroundLooperThread.getLooper();
        mBackgroundHandler = new Handler(mBackgroundLooper);
    }

    public static YVideoSdk getInstance() {
        return INSTANCE;
    }

    /**
     * On the first call it builds the component, sets up the shared options and callbacks, and
     * validates siteId, a nonzero yvapId and devType. Only then does it mark the SDK initialized
     * and schedule the ads bootstrap; later calls only log a warning. Because validation follows
     * setup, an IllegalArgumentException leaves mConfig and the receivers in place with
     * isInitialized still false. A retry then rebuilds the component while the inner init skips
     * its block.
     */
    public void init(Application application,
                     String siteId,
                     int yvapId,
                     String devType) throws IllegalArgumentException {
        if (!isInitialized) {
            // The component must exist before the inner init, which calls
            // component().getPopOutManager().
            buildComponentAndInject(application);
            init(application, YConfig.getInstance(application), siteId, yvapId, devType);
            assertMandatoryFields(siteId, yvapId, devType);
            assertExoplayerUpdates();
            isInitialized = true;
            initializeVideoAdsSdk();
        } else {
            // A re-init is not applied; the attempted values go only into the warning message.
            logWarning(siteId,
                       String.format(
                           "VideoSDK already initialized, trying to re-init with siteId=%s, yvapId=%d, devType=%s",
                           siteId,
                           yvapId,
                           devType), 27);
        }
    }

    /**
     * Posting to the background handler runs the ads SDK bootstrap off the calling thread and
     * after init returns; the isInitialised check skips the bootstrap if the ads SDK is already
     * up.
     */
    private void initializeVideoAdsSdk() {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "Initialize videoAdsSdk");
                if (!VideoAdsSDK.isInitialised()) {
                    VideoAdsSDK.bootstrapSDK(
                        mVideoSdkComponent.getAdsUtil().createVideoAdBootStrapMetadataFromInitData(mVideoSdkComponent.getContext()));
                }
            }

        });
    }

    /**
     * Sends the message to the Snoopy manager with default params of event tag V and the given
     * site, with snoopyCode passed as a string; if the component or its Snoopy manager is missing,
     * the warning is dropped.
     */
    private void logWarning(final String siteId, final String message, int snoopyCode) {
        SnoopyManager.DefaultVideoParamProvider provider = new SnoopyManager.DefaultVideoParamProvider() {
            @Override
            public SnoopyManager.ParamBuilder getDefaultParams() {
                return SnoopyManager.ParamBuilder.newInstance()
                                                 .withParam(SnoopyManager.Params.EVENT_TAG_KEY,
                                                            "V")
                                                 .withParam(SnoopyManager.Params.SITE, siteId);
            }
        };
        // This guard lets failWith run before the component is built without a
        // NullPointerException here.
        if (mVideoSdkComponent != null && getSnoopyManager() != null) {
            getSnoopyManager().logWarn(provider, String.valueOf(snoopyCode), message);
        }

    }

    public YVideoSdkComponent component() {
        return mVideoSdkComponent;
    }

    /**
     * Like the other delegating getters, this throws NullPointerException if it is called before
     * the component is built or set.
     */
    public YVideoNetworkUtil getNetworkUtil() {
        return mVideoSdkComponent.getNetworkUtil();
    }

    public YVideoErrorCodes getYVideoErrorCodes() {
        return mVideoSdkComponent.getYVideoErrorCodes();
    }

    public FeatureManager getFeatureManager() {
        return mVideoSdkComponent.getFeatureManager();
    }

    protected SnoopyManager getSnoopyManager() {
        return mVideoSdkComponent.getSnoopyManager();
    }

    public YVideoOkHttp getVideoOkHttp() {
        return mVideoSdkComponent.getVideoOkHtttp();
    }

    public YSystemClosedCaptionSupport getClosedCaptionSupport() {
        return mVideoSdkComponent.getClosedCaptionSupport();
    }

    public NetworkHelper getNetworkHelper() { return mVideoSdkComponent.getNetworkHelper(); }

    public VideoCacheManager getVideoCacheManager() {

        return mVideoSdkComponent.getVideoCacheManager();

    }

    /**
     * Creates a fresh component on each call, replacing any earlier one; the app module is built
     * from this singleton and the application.
     */
    void buildComponentAndInject(Application application) {
        mVideoSdkComponent =
            DaggerYVideoSdkComponent.builder()
                                    .yVideoSdkAppModule(
                                        new YVideoSdkAppModule(this, application))
                                    .build();
    }

    /**
     * Passes no site, a zero yvapId and no devType, so setAppParameters keeps its starting values:
     * a null site, a zero YVAP id and the default devType.
     */
    void init(Application application, YConfig config) {
        init(application, config, null, 0, null);
    }

    /**
     * Its body runs once per mConfig: once mConfig is set, calls do nothing, even with new
     * parameters.
     */
    void init(Application application,
              YConfig config,
              String siteId,
              int yvapId,
              String devType) {
        if (mConfig == null) {
            setYCMTags();
            // The environment is passed as 1, so isProduction reports true for these options.
            mConfig = new YVideoSdkOptions(application, 1);

            mConfig.setAppParameters(siteId, yvapId, devType);
            // The activity callbacks receive the same map instances that the register methods
            // below fill.
            application.registerActivityLifecycleCallbacks(
                new YToolboxActivityCallbacks(mToolboxInstances,
                                              mToolboxLoaders,
                                              mToolboxPlayers));
            // The component, network and volume listeners each get an iteratorStrong result from
            // mManagedPlayers, which is the list that registerPlayer and unregisterPlayer edit.
            application.registerComponentCallbacks(
                new YToolboxComponentCallbacks(mManagedPlayers.iteratorStrong()));
            application.registerReceiver(new YToolboxNetworkChangeReceiver(mManagedPlayers.iteratorStrong()),
                                         new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            application.registerReceiver(new YToolboxVolumeChangedReceiver(mManagedPlayers.iteratorStrong()),
                                         new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            application.registerActivityLifecycleCallbacks(component().getPopOutManager());

            // Record the SDK version info
            config.withOverride("vsdk-android", "5.6.6");
        }
    }

    private void assertExoplayerUpdates() {
    }

    /**
     * Tags crash reports with the SDK version string; this runs before the options are created, on
     * the one-time setup path.
     */
    private void setYCMTags() {
        Map<String, String> tagMap = new HashMap<>();
        tagMap.put("vsdk-version", "5.6.6");
        YCrashManager.setTags(tagMap);
    }

    public Looper getBackgroundLooper() {
        return mBackgroundLooper;
    }

    public Handler getBackgroundHandler() {
        return mBackgroundHandler;
    }

    /**
     * This method can be used to update app configuration after setup.
     */
    public void setAppConfiguration(String site, int yvap, String devType) {
        // Needs init to have created mConfig first; an empty site or devType, or a yvap of zero or
        // less, leaves the stored value unchanged.
        mConfig.setAppParameters(site, yvap, devType);
    }

    /**
     * Entry point for video player.
     * Creates a builder and pass to the caller.
     *
     * @param yvideoUuid one of Yahoo video UUID
     * @param yvapId     Yahoo YVAP id
     * @return video object which can be preset with many properties even before calling play.
     * @deprecated use {@link #loadVideoWithInputOptions(InputOptions)} instead
     */
    @Deprecated
    public YVideoPlayerBuilder loadVideoWithUuid(String yvideoUuid,
                                                 String siteId,
                                                 int yvapId,
                                                 String devType) {
        return loadVideoWithUuid(yvideoUuid, siteId, yvapId, devType, null);
    }

    /**
     * Entry point for video player.
     * Creates a builder and pass to the caller.
     *
     * @param yvideoUuid one of Yahoo video UUID
     * @param siteId     Yahoo Site id
     * @param yvapId     Yahoo YVAP id
     * @param location   Geo location
     * @return video object which can be preset with many properties even before calling play.
     * @deprecated use {@link #loadVideoWithInputOptions(InputOptions)} instead
     */
    @Deprecated
    public YVideoPlayerBuilder loadVideoWithUuid(String yvideoUuid,
                                                 String siteId,
                                                 int yvapId,
                                                 String devType,
                                                 Location location) throws IllegalArgumentException {

        // An empty UUID or siteId is only logged, not rejected, and a builder is still returned.
        if (TextUtils.isEmpty(yvideoUuid) || TextUtils.isEmpty(siteId)) {
            StringBuffer sb = new StringBuffer("Invalid input data:");
            sb.append(" UUID:");
            sb.append(yvideoUuid);
            sb.append(" siteId");
            sb.append(siteId);
            Log.e(TAG, sb.toString());
        }

        // Unlike the other checks this throws RuntimeException, not IllegalArgumentException, and
        // it fires before the options are touched.
        if (yvapId == 0) {
            throw new RuntimeException("Failed to load video with reason -- Invalid yvapId: " +
                                       yvapId);
        }

        // Writes into the options shared by the whole SDK, so later loads see these values; empty
        // or non-positive inputs keep the earlier ones.
        mConfig.setAppParameters(siteId, yvapId, devType, location);

        return new YVideoPlayerBuilder(this, yvideoUuid);
    }

    /**
     * Entry point for video player.
     * Creates a builder and pass to the caller.
     *
     * @param url          one of Yahoo video URL
     * @param videoAdsYvap YVAP id to PrerollAd to be associated with url
     * @return video object which can be preset with the value of mUrl
     * @deprecated use {@link #loadVideoWithInputOptions(InputOptions)} instead
     */
    @Deprecated
    public YVideoPlayerBuilder loadVideoWithUrl(URL url, int videoAdsYvap) {
        // A null url throws NullPointerException at toString.
        return new YVideoPlayerBuilder(this, url.toString(), videoAdsYvap);
    }

    /**
     * Entry point for video player.
     * Creates a builder and pass to the caller.
     *
     * @return video object which can be preset with many properties even before calling play.
     */
    public YVideoPlayerBuilder loadVideoWithInputOptions(InputOptions options) {
        return new YVideoPlayerBuilder(this, options);
    }

    /**
     * Creates a builder from an existing video state.
     *
     * @return video object controller to be used to access and control the playback.
     * @deprecated use {@link #loadVideoWithInputOptions(InputOptions)} instead
     */
    @Deprecated
    public YVideoPlayerBuilder loadVideoWithState(YVideoState videoStateToClone) {
        return new YVideoPlayerBuilder(this, videoStateToClone);
    }

    /**
     * @deprecated use {@link #getNetworkHelper()} instead
     */
    @Deprecated
    public void getVideoMetadata(String yvideoUuid,
                                 String siteId,
                                 int yvapId,
                                 String devType,
                                 Location location,
                                 YVideoLoadListener callback) throws IllegalArgumentException {
        // An empty UUID throws through failWith before the site, YVAP id and devType are checked.
        if (TextUtils.isEmpty(yvideoUuid)) {
            failWith(siteId, "Invalid UUID", 25);
        }

        assertMandatoryFields(siteId, yvapId, devType);

        mConfig.setAppParameters(siteId, yvapId, devType, location);
        // The request always uses the experience name "default" together with the caller's
        // location.
        InputOptions inputOptions = InputOptions.builder()
                                                .videoUUid(yvideoUuid)
                                                .experienceName("default")
                                                .location(location)
                                                .build();
        // The caller's callback is wrapped in a MetaDataResponseListener before the network helper
        // is asked for the video.
        getNetworkHelper().getVideo(inputOptions, new MetaDataResponseListener(callback), 0, null);
    }

    /**
     * Checks devType, then siteId, then yvapId, and the first failure throws, so each message
     * holds one reason. For example, a null devType gives "Failed to load video with reason:
     * Invalid devType: null".
     */
    private void assertMandatoryFields(String siteId, int yvapId, String devType) throws IllegalArgumentException {
        final StringBuffer initMessageBuffer = new StringBuffer("Failed to load video with reason: ");

        if (TextUtils.isEmpty(devType)) {
            initMessageBuffer.append("Invalid devType: ");
            initMessageBuffer.append(devType);
            failWith(siteId, initMessageBuffer.toString(), 29);
        }

        if (TextUtils.isEmpty(siteId)) {
            initMessageBuffer.append("Invalid siteId: ");
            initMessageBuffer.append(siteId);
            failWith(siteId, initMessageBuffer.toString(), 28);

        }

        if (yvapId == 0) {
            failWith(siteId, initMessageBuffer.append("Invalid yvapId: ").append(yvapId).toString(), 26);
        }
    }

    /**
     * Always throws after logging, so no caller continues past it.
     */
    void failWith(String site, String errorMessage, int snoopyCode) throws IllegalArgumentException {
        logWarning(site, errorMessage, snoopyCode);
        throw new IllegalArgumentException(errorMessage);
    }

    /**
     * Returns null when no toolbox was registered for the view or when the toolbox has already
     * been collected.
     */
    YVideoToolboxWithActivity getContainerToolbox(ViewGroup containerView) {
        WeakReference<YVideoToolboxWithActivity> toolboxRef = mToolboxInstances.get(containerView);
        return (toolboxRef != null) ? toolboxRef.get() : null;
    }

    void cleanupPreviousInstanceFrom(ViewGroup containerView) {
        // Only a still-reachable toolbox is destroyed and removed from all three maps; if the weak
        // reference has been cleared, the entry for the view stays until its key is collected.
        WeakReference<YVideoToolboxWithActivity> toolboxRef = mToolboxInstances.get(containerView);
        YVideoToolboxWithActivity toolbox = (toolboxRef != null) ? toolboxRef.get() : null;

        if (toolbox != null) {
            toolbox.destroy();

            mToolboxInstances.remove(containerView);
            mToolboxLoaders.remove(toolbox);
            mToolboxPlayers.remove(toolbox);
        }
    }

    void registerPlayer(YVideoToolbox toolboxPlayer) {
        // Removing first keeps a single entry per toolbox even when it is registered again.
        mManagedPlayers.removeStrong(toolboxPlayer); // avoid duplicates in proxy list
        mManagedPlayers.addStrong(toolboxPlayer);
    }

    void unregisterPlayer(YVideoToolbox toolboxPlayer) {
        mManagedPlayers.removeStrong(toolboxPlayer);
    }

    void registerToolboxWith(ViewGroup containerView, YVideoToolboxWithActivity toolbox) {
        // Replaces any earlier toolbox mapped to this view without destroying it;
        // cleanupPreviousInstanceFrom is what destroys the old one.
        mToolboxInstances.put(containerView, new WeakReference<>(toolbox));
        registerPlayer(toolbox);
    }

    void registerToolboxLoader(YVideoToolboxWithActivity toolbox, YVideoPlayerBuilder loader) {
        // The builder is held strongly until its toolbox key is collected or
        // cleanupPreviousInstanceFrom removes it.
        mToolboxLoaders.put(toolbox, loader);
    }

    void registerToolboxPlayer(YVideoToolboxWithActivity toolbox, YVideoPlayer player) {
        mToolboxPlayers.put(toolbox, player);
    }

    YVideoPlayerBuilder getToolboxBuilder(YVideoToolboxWithActivity toolbox) {
        return mToolboxLoaders.get(toolbox);
    }

    YVideoPlayer getToolboxPlayer(YVideoToolboxWithActivity toolbox) {
        return mToolboxPlayers.get(toolbox);
    }


    public void registerContextualManagers(List<ContextualManager> contextualManagers) {
        // Stores an unmodifiable view, so callers cannot edit it through getContextualManagers,
        // but later changes to the passed list still show through.
        this.contextualManagers = Collections.unmodifiableList(contextualManagers);
    }

    public List<ContextualManager> getContextualManagers() {
        return contextualManagers;
    }

    public YVideoSdkOptions getConfig() {
        return mConfig;
    }

    /**
     * Replaces the component built by init; every delegating getter then uses this one.
     */
    public void setComponent(YVideoSdkComponent component) {
        mVideoSdkComponent = component;
    }

    /**
     * Overrides the shared options; the one-time setup in init is skipped while mConfig is
     * non-null.
     */
    void setConfig(YVideoSdkOptions mockConfig) {
        this.mConfig = mockConfig;
    }


    /**
     * This is the same instance that init registers with the application as activity lifecycle
     * callbacks.
     */
    public PopOutManager getPopOutManager() {
        return mVideoSdkComponent.getPopOutManager();
    }
}
