package com.yahoo.mobile.client.android.yvideosdk.modules;

import b.a.b_2;
import b.a.d_2;

import com.yahoo.mobile.client.android.yvideosdk.player.VideoCacheManager;

public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements b_2<VideoCacheManager> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Every call reaches the module, which constructs a new VideoCacheManager, so repeated calls
   * yield distinct instances.
   */
  @Override
  public VideoCacheManager get() {  
    return d_2.a(
        module.provideVideoCacheManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<VideoCacheManager> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(module);
  }
}
