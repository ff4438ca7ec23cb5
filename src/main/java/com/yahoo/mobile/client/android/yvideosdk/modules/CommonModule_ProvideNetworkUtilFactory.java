/*
 * Adapts CommonModule.provideNetworkUtil to Dagger's Factory interface. Each get() fetches a
 * Context and then a FeatureManager from their providers, in that order, and the module constructs
 * a new YVideoNetworkUtil from the pair; neither input is cached by this class.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;

import javax.inject.Provider;

public final class CommonModule_ProvideNetworkUtilFactory implements Factory<YVideoNetworkUtil> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  /**
   * Fetched afresh on each get(), so the FeatureManager used depends on how that provider is
   * scoped.
   */
  private final Provider<FeatureManager> featureManagerProvider;

  public CommonModule_ProvideNetworkUtilFactory(
      CommonModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> featureManagerProvider) {  
    // Assertions only catch null arguments when the runtime enables them.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public YVideoNetworkUtil get() {  
    // The module's result must be non-null, or a NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(
        module.provideNetworkUtil(contextProvider.get(), featureManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YVideoNetworkUtil> create(
      CommonModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> featureManagerProvider) {  
    return new CommonModule_ProvideNetworkUtilFactory(module, contextProvider, featureManagerProvider);
  }
}
