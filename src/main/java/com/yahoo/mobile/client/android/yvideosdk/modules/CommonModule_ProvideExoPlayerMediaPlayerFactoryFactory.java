/*
 * Adapts CommonModule.provideExoPlayerMediaPlayerFactory to Dagger's Factory interface, so the
 * injection graph can obtain a YExoPlayerMediaPlayerFactory on demand. The FeatureManager is not
 * captured at construction; it is fetched from its provider on every get(), and a new player
 * factory is built from it each time.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.player.YExoPlayerMediaPlayerFactory;

import javax.inject.Provider;

public final class CommonModule_ProvideExoPlayerMediaPlayerFactoryFactory implements Factory<YExoPlayerMediaPlayerFactory> {
  private final CommonModule module;

  /**
   * Resolved lazily inside get(), so whatever scoping that provider applies decides whether each
   * call sees the same FeatureManager.
   */
  private final Provider<FeatureManager> featureManagerProvider;

  public CommonModule_ProvideExoPlayerMediaPlayerFactoryFactory(
      CommonModule module,
      Provider<FeatureManager> featureManagerProvider) {  
    assert module != null;
    this.module = module;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public YExoPlayerMediaPlayerFactory get() {  
    // Throws a NullPointerException with the given message if the module hands back null.
    return Preconditions.checkNotNull(
        module.provideExoPlayerMediaPlayerFactory(featureManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; offered as a static entry point for wiring code.
   */
  public static Factory<YExoPlayerMediaPlayerFactory> create(
      CommonModule module,
      Provider<FeatureManager> featureManagerProvider) {  
    return new CommonModule_ProvideExoPlayerMediaPlayerFactoryFactory(module, featureManagerProvider);
  }
}
