package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import b.a.b_2;
import b.a.d_2;

/**
 * Hands out the module's Application; the module always returns the instance it was constructed
 * with.
 */
public final class YVideoSdkAppModule_GetAppFactory implements b_2<Application> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetAppFactory(YVideoSdkAppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    return d_2.a(
        module.getApp(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<Application> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_GetAppFactory(module);
  }
}
