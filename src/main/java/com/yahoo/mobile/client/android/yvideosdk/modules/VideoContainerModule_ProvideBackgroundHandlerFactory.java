/*
 * Dagger Factory for the video container's background Handler. On every get it fetches the
 * YVideoSdk from its provider and passes it to VideoContainerModule.provideBackgroundHandler,
 * which returns that SDK's background handler.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideBackgroundHandlerFactory implements Factory<Handler> {
  private final VideoContainerModule module;
  private final Provider<YVideoSdk> yVideoSdkProvider;

  public VideoContainerModule_ProvideBackgroundHandlerFactory(
      VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    assert module != null;
    this.module = module;
    assert yVideoSdkProvider != null;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public Handler get() {
    // If the SDK gives back no handler, a NullPointerException with the message below is thrown
    // here instead of when a task is posted.
    return Preconditions.checkNotNull(module.provideBackgroundHandler(yVideoSdkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(
      VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new VideoContainerModule_ProvideBackgroundHandlerFactory(module, yVideoSdkProvider);
  }
}
