/*
 * Dagger Factory that returns the seed presentation's player through
 * LightboxModule.seedVideoToolbox, calling it on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

public final class LightboxModule_SeedVideoToolboxFactory implements Factory<YVideoToolbox> {
  private final LightboxModule module;

  public LightboxModule_SeedVideoToolboxFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public YVideoToolbox get() {
    // Unchecked, so null passes through when the module has no seed presentation.
    return module.seedVideoToolbox();
  }

  public static Factory<YVideoToolbox> create(LightboxModule module) {
    return new LightboxModule_SeedVideoToolboxFactory(module);
  }
}
