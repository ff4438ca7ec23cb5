/*
 * Supplies the system ConnectivityManager through YVideoSdkAppModule. It pairs the module with a
 * Context provider, so the Context source can be swapped without changing the module.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final YVideoSdkAppModule module;
  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    // Both asserts run only when assertions are enabled; a null argument otherwise fails on the
    // first get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {  
    // The Context is fetched from the provider on every get and then passed to the module. The
    // module looks up CONNECTIVITY_SERVICE, and a null result throws NullPointerException here
    // instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideConnectivityManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectivityManager> create(YVideoSdkAppModule module, Provider<Context> contextProvider) {  
    return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }
}
