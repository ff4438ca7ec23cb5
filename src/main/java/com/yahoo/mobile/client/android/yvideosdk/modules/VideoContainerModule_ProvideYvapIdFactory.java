/*
 * Dagger Factory that exposes the config's ad id as an Integer. On every get it fetches the
 * YVideoSdk from its provider and boxes the int that VideoContainerModule.provideYvapId reads from
 * the SDK config.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideYvapIdFactory implements Factory<Integer> {
  private final VideoContainerModule module;
  private final Provider<YVideoSdk> yVideoSdkProvider;

  public VideoContainerModule_ProvideYvapIdFactory(
      VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    assert module != null;
    this.module = module;
    assert yVideoSdkProvider != null;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public Integer get() {
    // Integer.valueOf never returns null, so the not-null check passes for any id, for example 0
    // becomes Integer 0.
    return Preconditions.checkNotNull(Integer.valueOf(module.provideYvapId(yVideoSdkProvider.get())),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(
      VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new VideoContainerModule_ProvideYvapIdFactory(module, yVideoSdkProvider);
  }
}
