/*
 * Adapts CommonModule.provideSnoopyManager to Dagger's Factory interface: get() fetches a
 * FeatureManager from its provider and the module pairs it with the shared YSNSnoopy instance in a
 * new SnoopyManager, so each call gives a separate manager over the same underlying analytics
 * object.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;

import javax.inject.Provider;

public final class CommonModule_ProvideSnoopyManagerFactory implements Factory<SnoopyManager> {
  private final CommonModule module;

  private final Provider<FeatureManager> featureManagerProvider;

  public CommonModule_ProvideSnoopyManagerFactory(
      CommonModule module,
      Provider<FeatureManager> featureManagerProvider) {  
    // Active only with JVM assertions enabled.
    assert module != null;
    this.module = module;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public SnoopyManager get() {  
    // A null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSnoopyManager(featureManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SnoopyManager> create(
      CommonModule module,
      Provider<FeatureManager> featureManagerProvider) {  
    return new CommonModule_ProvideSnoopyManagerFactory(module, featureManagerProvider);
  }
}
