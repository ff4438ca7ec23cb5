package com.yahoo.mobile.client.android.yvideosdk.modules;

import b.a.b_2;
import b.a.d_2;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements b_2<YVideoSdk> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Returns the YVideoSdk the module was built with; no new SDK is ever created here.
   */
  @Override
  public YVideoSdk get() {  
    return d_2.a(
        module.provideVideoSdk(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<YVideoSdk> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_ProvideVideoSdkFactory(module);
  }
}
