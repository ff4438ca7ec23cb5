/*
 * Dagger Factory that returns the experience name the LightboxModule was built with, calling
 * provideExperienceName on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideExperienceNameFactory implements Factory<String> {
  private final LightboxModule module;

  public LightboxModule_ProvideExperienceNameFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // A module built with a null name throws a NullPointerException here.
    return Preconditions.checkNotNull(module.provideExperienceName(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(LightboxModule module) {
    return new LightboxModule_ProvideExperienceNameFactory(module);
  }
}
