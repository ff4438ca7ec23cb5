/*
 * Dagger Factory that returns the seed VideoPresentation held by the LightboxModule, calling
 * seedPresentation on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public final class LightboxModule_SeedPresentationFactory implements Factory<VideoPresentation> {
  private final LightboxModule module;

  public LightboxModule_SeedPresentationFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public VideoPresentation get() {
    // No null check here, so a module built without a presentation hands out null.
    return module.seedPresentation();
  }

  public static Factory<VideoPresentation> create(LightboxModule module) {
    return new LightboxModule_SeedPresentationFactory(module);
  }
}
