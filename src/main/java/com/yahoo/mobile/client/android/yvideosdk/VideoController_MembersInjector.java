/*
 * Sets nine dependency fields of an existing VideoController from injected javax.inject providers.
 * injectMembers fills every field; each static inject method fills one; create wraps the
 * constructor. Values come from provider.get() at the moment of injection, so whether instances
 * are shared depends on the providers. Fields are assigned directly, so VideoController must
 * expose them to this package.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.MembersInjector;

import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.player.YExoPlayerMediaPlayerFactory;

/**
 * Holds one provider per field it injects.
 */
public final class VideoController_MembersInjector implements MembersInjector<VideoController> {
  private final javax.inject.Provider<FeatureManager> mFeatureManagerProvider;
  private final javax.inject.Provider<SnoopyManager> mSnoopyManagerProvider;
  private final javax.inject.Provider<YVideoSdkOptions> mYVideoSdkOptionsProvider;
  private final javax.inject.Provider<YSystemClosedCaptionSupport> mSystemClosedCaptionSupportProvider;
  private final javax.inject.Provider<YVideoAdsUtil> mVideoAdsUtilProvider;
  private final javax.inject.Provider<YAudioManager> mAudioManagerProvider;
  private final javax.inject.Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider;
  private final javax.inject.Provider<YExoPlayerMediaPlayerFactory> mExoPlayerMediaPlayerFactoryProvider;
  private final javax.inject.Provider<NetworkHelper> mNetworkHelperProvider;

  /**
   * These assertions run only when Java assertions are enabled; otherwise a null provider is
   * stored and fails later, inside injectMembers.
   */
  public VideoController_MembersInjector(javax.inject.Provider<FeatureManager> mFeatureManagerProvider, javax.inject.Provider<SnoopyManager> mSnoopyManagerProvider, javax.inject.Provider<YVideoSdkOptions> mYVideoSdkOptionsProvider, javax.inject.Provider<YSystemClosedCaptionSupport> mSystemClosedCaptionSupportProvider, javax.inject.Provider<YVideoAdsUtil> mVideoAdsUtilProvider, javax.inject.Provider<YAudioManager> mAudioManagerProvider, javax.inject.Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider, javax.inject.Provider<YExoPlayerMediaPlayerFactory> mExoPlayerMediaPlayerFactoryProvider, javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {  
    assert mFeatureManagerProvider != null;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    assert mSnoopyManagerProvider != null;
    this.mSnoopyManagerProvider = mSnoopyManagerProvider;
    assert mYVideoSdkOptionsProvider != null;
    this.mYVideoSdkOptionsProvider = mYVideoSdkOptionsProvider;
    assert mSystemClosedCaptionSupportProvider != null;
    this.mSystemClosedCaptionSupportProvider = mSystemClosedCaptionSupportProvider;
    assert mVideoAdsUtilProvider != null;
    this.mVideoAdsUtilProvider = mVideoAdsUtilProvider;
    assert mAudioManagerProvider != null;
    this.mAudioManagerProvider = mAudioManagerProvider;
    assert mAdsComscoreLoggerProvider != null;
    this.mAdsComscoreLoggerProvider = mAdsComscoreLoggerProvider;
    assert mExoPlayerMediaPlayerFactoryProvider != null;
    this.mExoPlayerMediaPlayerFactoryProvider = mExoPlayerMediaPlayerFactoryProvider;
    assert mNetworkHelperProvider != null;
    this.mNetworkHelperProvider = mNetworkHelperProvider;
  }

  @Override
  public void injectMembers(VideoController instance) {  
    // A null target fails before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in this order. If a provider throws, the fields before it stay set and the
    // ones after it stay untouched.
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mSnoopyManager = mSnoopyManagerProvider.get();
    instance.mYVideoSdkOptions = mYVideoSdkOptionsProvider.get();
    instance.mSystemClosedCaptionSupport = mSystemClosedCaptionSupportProvider.get();
    instance.mVideoAdsUtil = mVideoAdsUtilProvider.get();
    instance.mAudioManager = mAudioManagerProvider.get();
    instance.mAdsComscoreLogger = mAdsComscoreLoggerProvider.get();
    instance.mExoPlayerMediaPlayerFactory = mExoPlayerMediaPlayerFactoryProvider.get();
    instance.mNetworkHelper = mNetworkHelperProvider.get();
  }

  /**
   * Each static helper calls get() on the given provider every time, leaving the other fields
   * unchanged.
   */
  public static void injectMFeatureManager(VideoController instance, javax.inject.Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMSnoopyManager(VideoController instance, javax.inject.Provider<SnoopyManager> mSnoopyManagerProvider) {
    instance.mSnoopyManager = mSnoopyManagerProvider.get();
  }

  public static void injectMYVideoSdkOptions(VideoController instance, javax.inject.Provider<YVideoSdkOptions> mYVideoSdkOptionsProvider) {
    instance.mYVideoSdkOptions = mYVideoSdkOptionsProvider.get();
  }

  public static void injectMSystemClosedCaptionSupport(VideoController instance, javax.inject.Provider<YSystemClosedCaptionSupport> mSystemClosedCaptionSupportProvider) {
    instance.mSystemClosedCaptionSupport = mSystemClosedCaptionSupportProvider.get();
  }

  public static void injectMVideoAdsUtil(VideoController instance, javax.inject.Provider<YVideoAdsUtil> mVideoAdsUtilProvider) {
    instance.mVideoAdsUtil = mVideoAdsUtilProvider.get();
  }

  public static void injectMAudioManager(VideoController instance, javax.inject.Provider<YAudioManager> mAudioManagerProvider) {
    instance.mAudioManager = mAudioManagerProvider.get();
  }

  public static void injectMAdsComscoreLogger(VideoController instance, javax.inject.Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider) {
    instance.mAdsComscoreLogger = mAdsComscoreLoggerProvider.get();
  }

  public static void injectMExoPlayerMediaPlayerFactory(VideoController instance, javax.inject.Provider<YExoPlayerMediaPlayerFactory> mExoPlayerMediaPlayerFactoryProvider) {
    instance.mExoPlayerMediaPlayerFactory = mExoPlayerMediaPlayerFactoryProvider.get();
  }

  public static void injectMNetworkHelper(VideoController instance, javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {
    instance.mNetworkHelper = mNetworkHelperProvider.get();
  }

  /**
   * Same as calling the constructor, with the same non-null requirement on every provider.
   */
  public static MembersInjector<VideoController> create(javax.inject.Provider<FeatureManager> mFeatureManagerProvider, javax.inject.Provider<SnoopyManager> mSnoopyManagerProvider, javax.inject.Provider<YVideoSdkOptions> mYVideoSdkOptionsProvider, javax.inject.Provider<YSystemClosedCaptionSupport> mSystemClosedCaptionSupportProvider, javax.inject.Provider<YVideoAdsUtil> mVideoAdsUtilProvider, javax.inject.Provider<YAudioManager> mAudioManagerProvider, javax.inject.Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider, javax.inject.Provider<YExoPlayerMediaPlayerFactory> mExoPlayerMediaPlayerFactoryProvider, javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {  
    return new VideoController_MembersInjector(mFeatureManagerProvider, mSnoopyManagerProvider, mYVideoSdkOptionsProvider, mSystemClosedCaptionSupportProvider, mVideoAdsUtilProvider, mAudioManagerProvider, mAdsComscoreLoggerProvider, mExoPlayerMediaPlayerFactoryProvider, mNetworkHelperProvider);
  }
}
