/*
 * Exposes YVideoSdkAppModule.getApp as a dagger Factory. Each get reads the module again and
 * throws NullPointerException through checkNotNull if the module yields null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_GetAppFactory implements Factory<Application> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetAppFactory(YVideoSdkAppModule module) {  
    // The assert only runs when assertions are enabled, so otherwise a null module shows up later,
    // in get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    return Preconditions.checkNotNull(
        module.getApp(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_GetAppFactory(module);
  }
}
