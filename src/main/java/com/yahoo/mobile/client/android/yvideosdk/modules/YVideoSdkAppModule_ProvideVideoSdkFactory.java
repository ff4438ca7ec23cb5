/*
 * Exposes the YVideoSdk instance held by YVideoSdkAppModule as a dagger Factory. Each get returns
 * the same object the module was built with and throws if that is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements Factory<YVideoSdk> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public YVideoSdk get() {  
    // A module built with a null SDK passes construction but fails here on every call.
    return Preconditions.checkNotNull(
        module.provideVideoSdk(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YVideoSdk> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_ProvideVideoSdkFactory(module);
  }
}
