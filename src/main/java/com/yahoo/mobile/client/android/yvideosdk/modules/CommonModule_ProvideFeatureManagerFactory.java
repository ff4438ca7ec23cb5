/*
 * Adapts CommonModule.provideFeatureManager to Dagger's Factory interface: get() pulls a Context
 * from the provider and the module builds a new FeatureManager from it plus that context's
 * YConfig, so repeated calls yield distinct instances.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;

import javax.inject.Provider;

public final class CommonModule_ProvideFeatureManagerFactory implements Factory<FeatureManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFeatureManagerFactory(
      CommonModule module,
      Provider<Context> contextProvider) {  
    // Null checks here run only with JVM assertions enabled, so in normal builds a null argument
    // is stored and fails on first use.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureManager get() {  
    // Fails with a NullPointerException carrying this message when the module returns null.
    return Preconditions.checkNotNull(
        module.provideFeatureManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeatureManager> create(
      CommonModule module,
      Provider<Context> contextProvider) {  
    return new CommonModule_ProvideFeatureManagerFactory(module, contextProvider);
  }
}
