/*
 * Exposes YVideoSdkAppModule.provideVideoCacheManager as a dagger Factory, rejecting a null result
 * through checkNotNull.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.player.VideoCacheManager;

public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements Factory<VideoCacheManager> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public VideoCacheManager get() {  
    // The module builds a new manager each time, so two get calls return two distinct
    // VideoCacheManager objects.
    return Preconditions.checkNotNull(
        module.provideVideoCacheManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoCacheManager> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(module);
  }
}
