/*
 * Dagger Factory that returns the YVideoSdk singleton's config through
 * LightboxModule.yVideoSdkOptions, calling it on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;

public final class LightboxModule_YVideoSdkOptionsFactory implements Factory<YVideoSdkOptions> {
  private final LightboxModule module;

  public LightboxModule_YVideoSdkOptionsFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public YVideoSdkOptions get() {
    // A null config from the SDK throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(module.yVideoSdkOptions(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YVideoSdkOptions> create(LightboxModule module) {
    return new LightboxModule_YVideoSdkOptionsFactory(module);
  }
}
