/*
 * Dagger Factory for the seed YVideo: on every get it fetches the seed player from its provider
 * and passes it to LightboxModule.seedVideo, which reads the video info from the player or, in
 * "cont-play" mode, from its play list.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import javax.inject.Provider;

public final class LightboxModule_SeedVideoFactory implements Factory<YVideo> {
  private final LightboxModule module;
  private final Provider<YVideoToolbox> seedVideoToolboxProvider;

  public LightboxModule_SeedVideoFactory(
      LightboxModule module,
      Provider<YVideoToolbox> seedVideoToolboxProvider) {
    assert module != null;
    this.module = module;
    assert seedVideoToolboxProvider != null;
    this.seedVideoToolboxProvider = seedVideoToolboxProvider;
  }

  @Override
  public YVideo get() {
    // The result is returned unchecked, so null comes back when there is no player or no video
    // info.
    return module.seedVideo(seedVideoToolboxProvider.get());
  }

  public static Factory<YVideo> create(
      LightboxModule module,
      Provider<YVideoToolbox> seedVideoToolboxProvider) {
    return new LightboxModule_SeedVideoFactory(module, seedVideoToolboxProvider);
  }
}
