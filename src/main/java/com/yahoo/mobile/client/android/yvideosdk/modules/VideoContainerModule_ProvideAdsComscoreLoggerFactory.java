/*
 * Dagger Factory for YAdsComscoreLogger. On every get it fetches a FeatureManager from its
 * provider and passes it to VideoContainerModule.provideAdsComscoreLogger, which builds a new
 * logger each time. A null result throws a NullPointerException with the message below.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideAdsComscoreLoggerFactory implements Factory<YAdsComscoreLogger> {
  private final VideoContainerModule module;
  private final Provider<FeatureManager> featureManagerProvider;

  public VideoContainerModule_ProvideAdsComscoreLoggerFactory(
      VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    assert module != null;
    this.module = module;
    assert featureManagerProvider != null;
    // Held until get, so the FeatureManager is fetched only when a logger is asked for.
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public YAdsComscoreLogger get() {
    // The provider is called once per get, and each call produces a separate logger instance.
    return Preconditions.checkNotNull(module.provideAdsComscoreLogger(featureManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YAdsComscoreLogger> create(
      VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    return new VideoContainerModule_ProvideAdsComscoreLoggerFactory(module, featureManagerProvider);
  }
}
