/*
 * Builds the SDK-wide object graph from a YVideoSdkAppModule and a CommonModule. The getters
 * expose the shared services, such as context, feature manager, network helper, HTTP client and
 * pop-out manager. The inject methods fill the network helper into auto-play managers and
 * continuous-play delegates that are created outside the graph. plus creates a video-container
 * subcomponent, which reuses this component's cached providers and adds its own comscore logger.
 * Providers are wired once, in dependency order, and each one computes its value at most once per
 * component instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Preconditions;
import dagger.MembersInjector;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.VideoController_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideAudioManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideExoPlayerMediaPlayerFactoryFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideFeatureManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideInputOptionsVideoRequesterFactoryFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideNetworkHelperFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideNetworkUtilFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideSnoopyManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideSystemClosedCaptionSupportFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoAdsUtilFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoOkHttpFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoErrorCodesFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoSdkOptionsFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule_ProvideAdsComscoreLoggerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetAppFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetContextFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideConnectivityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoCacheManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.player.VideoCacheManager;
import com.yahoo.mobile.client.android.yvideosdk.player.YExoPlayerMediaPlayerFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public final class DaggerYVideoSdkComponent implements YVideoSdkComponent {
  /**
   * Members injectors for objects built elsewhere; both need only the network helper provider.
   */
  private MembersInjector<AutoPlayManager<VideoPresentation>>
      autoPlayManagerOfVideoPresentationMembersInjector;

  private MembersInjector<YVideoContinuousPlayDelegate>
      yVideoContinuousPlayDelegateMembersInjector;

  private javax.inject.Provider<Context> getContextProvider;

  private javax.inject.Provider<YVideoNetworkUtil> provideNetworkUtilProvider;

  private javax.inject.Provider<FeatureManager> provideFeatureManagerProvider;

  private javax.inject.Provider<YSystemClosedCaptionSupport> provideSystemClosedCaptionSupportProvider;

  private javax.inject.Provider<YVideoErrorCodes> provideYVideoErrorCodesProvider;

  private javax.inject.Provider<SnoopyManager> provideSnoopyManagerProvider;

  private javax.inject.Provider<Application> getAppProvider;

  private javax.inject.Provider<YVideoSdkOptions> provideYVideoSdkOptionsProvider;

  private javax.inject.Provider<YVideoAdsUtil> provideVideoAdsUtilProvider;

  private javax.inject.Provider<YVideoOkHttp> provideVideoOkHttpProvider;

  private javax.inject.Provider<PopOutManager> popOutManagerProvider;

  private javax.inject.Provider<ConnectivityManager> provideConnectivityManagerProvider;

  private javax.inject.Provider<YExoPlayerMediaPlayerFactory> provideExoPlayerMediaPlayerFactoryProvider;

  private javax.inject.Provider<InputOptionsVideoRequesterFactory> provideInputOptionsVideoRequesterFactoryProvider;

  private javax.inject.Provider<NetworkHelper> provideNetworkHelperProvider;

  private javax.inject.Provider<VideoCacheManager> provideVideoCacheManagerProvider;

  private javax.inject.Provider<YAudioManager> provideAudioManagerProvider;

  /**
   * The assert only runs with JVM assertions enabled; build already requires the app module and
   * fills in a default CommonModule.
   */
  private DaggerYVideoSdkComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(Builder builder) {

    // The context is built first because the feature manager, network util, error codes, OkHttp,
    // pop-out manager, connectivity manager and audio manager all take it.
    this.getContextProvider =
        dagger.internal.DoubleCheck.provider(YVideoSdkAppModule_GetContextFactory.create(builder.yVideoSdkAppModule));

    // The feature manager must come right after the context because the network util, Snoopy
    // manager, OkHttp, ExoPlayer factory and the subcomponent's logger depend on it.
    this.provideFeatureManagerProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideFeatureManagerFactory.create(
                builder.commonModule, getContextProvider));

    this.provideNetworkUtilProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideNetworkUtilFactory.create(
                builder.commonModule, getContextProvider, provideFeatureManagerProvider));

    this.provideSystemClosedCaptionSupportProvider =
        dagger.internal.DoubleCheck.provider(CommonModule_ProvideSystemClosedCaptionSupportFactory.create(builder.commonModule));

    this.provideYVideoErrorCodesProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideYVideoErrorCodesFactory.create(
                builder.commonModule, getContextProvider));

    this.provideSnoopyManagerProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideSnoopyManagerFactory.create(
                builder.commonModule, provideFeatureManagerProvider));

    // The Application comes from the app module separately from the Context; only the SDK options
    // use it.
    this.getAppProvider =
        dagger.internal.DoubleCheck.provider(YVideoSdkAppModule_GetAppFactory.create(builder.yVideoSdkAppModule));

    this.provideYVideoSdkOptionsProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideYVideoSdkOptionsFactory.create(builder.commonModule, getAppProvider));

    this.provideVideoAdsUtilProvider =
        dagger.internal.DoubleCheck.provider(CommonModule_ProvideVideoAdsUtilFactory.create(builder.commonModule));

    // Needs the context, feature manager and SDK options, so all three are assigned above. Because
    // they are cached, the client sees the same options object that getYVideoSdkOptions returns.
    this.provideVideoOkHttpProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideVideoOkHttpFactory.create(
                builder.commonModule,
                getContextProvider,
                provideFeatureManagerProvider,
                provideYVideoSdkOptionsProvider));

    // Built from the context alone, with no module method. Being cached, it is the same instance
    // that lightbox components get through getPopOutManager.
    this.popOutManagerProvider = dagger.internal.DoubleCheck.provider(PopOutManager_Factory.create(getContextProvider));

    this.provideConnectivityManagerProvider =
        dagger.internal.DoubleCheck.provider(
            YVideoSdkAppModule_ProvideConnectivityManagerFactory.create(
                builder.yVideoSdkAppModule, getContextProvider));

    this.provideExoPlayerMediaPlayerFactoryProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideExoPlayerMediaPlayerFactoryFactory.create(
                builder.commonModule, provideFeatureManagerProvider));

    this.provideInputOptionsVideoRequesterFactoryProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideInputOptionsVideoRequesterFactoryFactory.create(
                builder.commonModule));

    // Combines the requester factory with the network util. The getter, both injectors here and
    // the video controller injector all share this one cached instance.
    this.provideNetworkHelperProvider =
        dagger.internal.DoubleCheck.provider(
            CommonModule_ProvideNetworkHelperFactory.create(
                builder.commonModule,
                provideInputOptionsVideoRequesterFactoryProvider,
                provideNetworkUtilProvider));

    this.provideVideoCacheManagerProvider =
        dagger.internal.DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoCacheManagerFactory.create(builder.yVideoSdkAppModule));

    this.autoPlayManagerOfVideoPresentationMembersInjector =
        AutoPlayManager_MembersInjector.create(provideNetworkHelperProvider);

    this.yVideoContinuousPlayDelegateMembersInjector =
        YVideoContinuousPlayDelegate_MembersInjector.create(provideNetworkHelperProvider);

    // No getter exposes the audio manager; only the video container subcomponent's VideoController
    // injector uses it.
    this.provideAudioManagerProvider =
        dagger.internal.DoubleCheck.provider(CommonModule_ProvideAudioManagerFactory.create(builder.commonModule, getContextProvider));
  }

  /**
   * Each getter calls get() on a cached provider. The first call builds the value and any missing
   * dependencies, and later calls return that same instance.
   */
  @Override
  public Context getContext() {
    return getContextProvider.get();
  }

  @Override
  public YVideoNetworkUtil getNetworkUtil() {
    return provideNetworkUtilProvider.get();
  }

  @Override
  public FeatureManager getFeatureManager() {
    return provideFeatureManagerProvider.get();
  }

  @Override
  public YSystemClosedCaptionSupport getClosedCaptionSupport() {
    return provideSystemClosedCaptionSupportProvider.get();
  }

  @Override
  public YVideoErrorCodes getYVideoErrorCodes() {
    return provideYVideoErrorCodesProvider.get();
  }

  @Override
  public SnoopyManager getSnoopyManager() {
    return provideSnoopyManagerProvider.get();
  }

  @Override
  public YVideoSdkOptions getYVideoSdkOptions() {
    return provideYVideoSdkOptionsProvider.get();
  }

  @Override
  public YVideoAdsUtil getAdsUtil() {
    return provideVideoAdsUtilProvider.get();
  }

  @Override
  public YVideoOkHttp getVideoOkHtttp() {
    return provideVideoOkHttpProvider.get();
  }

  @Override
  public PopOutManager getPopOutManager() {
    return popOutManagerProvider.get();
  }

  @Override
  public ConnectivityManager getConnectivityManager() {
    return provideConnectivityManagerProvider.get();
  }

  @Override
  public YExoPlayerMediaPlayerFactory getExoPlayerMediaPlayerFactory() {
    return provideExoPlayerMediaPlayerFactoryProvider.get();
  }

  @Override
  public InputOptionsVideoRequesterFactory getInputOptionsVideoRequesterFactory() {
    return provideInputOptionsVideoRequesterFactoryProvider.get();
  }

  @Override
  public NetworkHelper getNetworkHelper() {
    return provideNetworkHelperProvider.get();
  }

  @Override
  public VideoCacheManager getVideoCacheManager() {
    return provideVideoCacheManagerProvider.get();
  }

  @Override
  public void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> manager) {
    autoPlayManagerOfVideoPresentationMembersInjector.injectMembers(manager);
  }

  @Override
  public void injectInContinuousPlayPlayDelegate(YVideoContinuousPlayDelegate delegate) {
    yVideoContinuousPlayDelegateMembersInjector.injectMembers(delegate);
  }

  @Override
  public VideoContainerComponent plus(VideoContainerModule videoContainerModule) {
    return new VideoContainerComponentImpl(videoContainerModule);
  }

  public static final class Builder {
    private YVideoSdkAppModule yVideoSdkAppModule;

    private CommonModule commonModule;

    private Builder() {}

    /**
     * The app module is required and its absence throws IllegalStateException. The CommonModule is
     * optional: a missing one is replaced with a new default instance, which needs no arguments.
     */
    public YVideoSdkComponent build() {
      if (yVideoSdkAppModule == null) {
        throw new IllegalStateException(
            YVideoSdkAppModule.class.getCanonicalName() + " must be set");
      }
      if (commonModule == null) {
        this.commonModule = new CommonModule();
      }
      return new DaggerYVideoSdkComponent(this);
    }

    public Builder yVideoSdkAppModule(YVideoSdkAppModule yVideoSdkAppModule) {
      this.yVideoSdkAppModule = Preconditions.checkNotNull(yVideoSdkAppModule);
      return this;
    }

    public Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }
  }

  /**
   * The class is non-static, so its initialize reads the outer component's provider fields
   * directly and shares their cached instances.
   */
  private final class VideoContainerComponentImpl implements VideoContainerComponent {
    private final VideoContainerModule videoContainerModule;

    private MembersInjector<VideoController> videoControllerMembersInjector;

    private javax.inject.Provider<YAdsComscoreLogger> provideAdsComscoreLoggerProvider;

    private VideoContainerComponentImpl(VideoContainerModule videoContainerModule) {

      // A null module throws NullPointerException here, before any provider is wired.
      this.videoContainerModule = Preconditions.checkNotNull(videoContainerModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Cached per subcomponent instance, so every VideoController injected through this instance
      // gets one logger, while a separate plus call gets a separate one.
      this.provideAdsComscoreLoggerProvider =
          dagger.internal.DoubleCheck.provider(
              VideoContainerModule_ProvideAdsComscoreLoggerFactory.create(
                  videoContainerModule, provideFeatureManagerProvider));

      // Takes nine providers. The comscore logger is the only one owned by this subcomponent; the
      // other eight are the outer component's cached providers.
      this.videoControllerMembersInjector =
          VideoController_MembersInjector.create(
              provideFeatureManagerProvider,
              provideSnoopyManagerProvider,
              provideYVideoSdkOptionsProvider,
              provideSystemClosedCaptionSupportProvider,
              provideVideoAdsUtilProvider,
              provideAudioManagerProvider,
              provideAdsComscoreLoggerProvider,
              provideExoPlayerMediaPlayerFactoryProvider,
              provideNetworkHelperProvider);
    }

    @Override
    public void inject(VideoController videoController) {
      videoControllerMembersInjector.injectMembers(videoController);
    }
  }
}
