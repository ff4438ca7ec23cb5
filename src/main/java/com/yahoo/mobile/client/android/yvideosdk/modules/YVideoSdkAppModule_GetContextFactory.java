package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import b.a.b_2;
import b.a.d_2;

public final class YVideoSdkAppModule_GetContextFactory implements b_2<Context> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Asks the module on every call, so the result is always the application context of the module's
   * Application.
   */
  @Override
  public Context get() {  
    return d_2.a(
        module.getContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<Context> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_GetContextFactory(module);
  }
}
