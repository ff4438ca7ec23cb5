/*
 * Dagger Factory that returns the lightbox videos mode string the LightboxModule was built with,
 * calling provideLightboxVideosMode on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideLightboxVideosModeFactory implements Factory<String> {
  private final LightboxModule module;

  public LightboxModule_ProvideLightboxVideosModeFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // Although seedVideo compares the mode in a null-tolerant way, a null mode throws a
    // NullPointerException when fetched through this factory.
    return Preconditions.checkNotNull(module.provideLightboxVideosMode(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(LightboxModule module) {
    return new LightboxModule_ProvideLightboxVideosModeFactory(module);
  }
}
