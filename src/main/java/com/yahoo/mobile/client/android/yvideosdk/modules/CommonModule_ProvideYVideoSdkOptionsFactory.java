/*
 * Adapts CommonModule.provideYVideoSdkOptions to Dagger's Factory interface. Each get() still asks
 * the Application provider for a value, but the module ignores it and returns the YVideoSdk
 * singleton's current config, so the application binding must resolve even though its value is not
 * used.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoSdkOptionsFactory implements Factory<YVideoSdkOptions> {
  private final CommonModule module;

  /**
   * Called on every get() only to satisfy the module method's signature.
   */
  private final Provider<Application> applicationProvider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(
      CommonModule module,
      Provider<Application> applicationProvider) {  
    // Assertions guard null arguments only when enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public YVideoSdkOptions get() {  
    // A null config from the singleton makes this throw a NullPointerException with the given
    // message.
    return Preconditions.checkNotNull(
        module.provideYVideoSdkOptions(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YVideoSdkOptions> create(
      CommonModule module,
      Provider<Application> applicationProvider) {  
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, applicationProvider);
  }
}
