/*
 * Adapts CommonModule.provideVideoOkHttp to Dagger's Factory interface, gathering three inputs per
 * call. Each get() asks the Context, FeatureManager and YVideoSdkOptions providers in that order,
 * then the module builds a new YVideoOkHttp from them. The options normally come from the
 * YVideoSdk singleton's config, so their content reflects that config at the time get() runs.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import javax.inject.Provider;

public final class CommonModule_ProvideVideoOkHttpFactory implements Factory<YVideoOkHttp> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  /**
   * Supplies the SDK options; through provideYVideoSdkOptions this is the singleton's config
   * rather than a copy.
   */
  private final Provider<YVideoSdkOptions> yVideoSdkOptionsProvider;

  public CommonModule_ProvideVideoOkHttpFactory(
      CommonModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<YVideoSdkOptions> yVideoSdkOptionsProvider) {  
    // These asserts catch null arguments only when assertions are enabled; otherwise the nulls are
    // stored and fail inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert yVideoSdkOptionsProvider != null;
    this.yVideoSdkOptionsProvider = yVideoSdkOptionsProvider;
  }

  @Override
  public YVideoOkHttp get() {  
    // All three providers are called on every invocation, and a null from the module raises a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideVideoOkHttp(contextProvider.get(), featureManagerProvider.get(), yVideoSdkOptionsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as calling the constructor with the identical four arguments.
   */
  public static Factory<YVideoOkHttp> create(
      CommonModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<YVideoSdkOptions> yVideoSdkOptionsProvider) {  
    return new CommonModule_ProvideVideoOkHttpFactory(module, contextProvider, featureManagerProvider, yVideoSdkOptionsProvider);
  }
}
