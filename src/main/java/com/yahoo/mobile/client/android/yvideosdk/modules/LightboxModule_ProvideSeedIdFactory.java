/*
 * Dagger Factory that returns the seed video id the LightboxModule was built with, calling
 * provideSeedId on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideSeedIdFactory implements Factory<String> {
  private final LightboxModule module;

  public LightboxModule_ProvideSeedIdFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // A null seed id throws a NullPointerException here rather than reaching the lightbox.
    return Preconditions.checkNotNull(module.provideSeedId(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(LightboxModule module) {
    return new LightboxModule_ProvideSeedIdFactory(module);
  }
}
