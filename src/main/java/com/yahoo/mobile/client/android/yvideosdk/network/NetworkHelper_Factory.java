/*
 * Dagger Factory that builds NetworkHelper from providers of the requester factory and the network
 * utility.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkHelper_Factory implements Factory<NetworkHelper> {
  private final Provider<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider;
  private final Provider<YVideoNetworkUtil> networkUtilProvider;

  public NetworkHelper_Factory(Provider<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {  
    // Both asserts run only when assertions are enabled; a null provider otherwise fails in get.
    assert inputOptionsVideoRequesterFactoryProvider != null;
    this.inputOptionsVideoRequesterFactoryProvider = inputOptionsVideoRequesterFactoryProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public NetworkHelper get() {  
    // Each get pulls fresh values from both providers and creates a new helper; no instance is
    // cached here.
    return new NetworkHelper(inputOptionsVideoRequesterFactoryProvider.get(), networkUtilProvider.get());
  }

  public static Factory<NetworkHelper> create(Provider<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {  
    return new NetworkHelper_Factory(inputOptionsVideoRequesterFactoryProvider, networkUtilProvider);
  }
}
