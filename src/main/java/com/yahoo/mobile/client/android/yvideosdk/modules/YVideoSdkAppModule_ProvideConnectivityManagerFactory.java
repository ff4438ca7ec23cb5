package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import b.a.b_2;
import b.a.d_2;

import javax.a.a_2;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements b_2<ConnectivityManager> {
  private final YVideoSdkAppModule module;
  /**
   * Supplies the context for the service lookup; a fresh value is taken from it on every get(),
   * and the module's own Application is not used.
   */
  private final a_2<Context> contextProvider;

  public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule module, a_2<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {  
    return d_2.a(
        module.provideConnectivityManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ConnectivityManager> create(YVideoSdkAppModule module, a_2<Context> contextProvider) {  
    return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }
}
