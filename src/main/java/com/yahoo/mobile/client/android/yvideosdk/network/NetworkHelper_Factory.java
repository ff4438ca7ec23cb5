package com.yahoo.mobile.client.android.yvideosdk.network;

import b.a.b_2;

import javax.a.a_2;

public final class NetworkHelper_Factory implements b_2<NetworkHelper> {
  private final a_2<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider;
  private final a_2<YVideoNetworkUtil> networkUtilProvider;

  public NetworkHelper_Factory(a_2<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider, a_2<YVideoNetworkUtil> networkUtilProvider) {  
    assert inputOptionsVideoRequesterFactoryProvider != null;
    this.inputOptionsVideoRequesterFactoryProvider = inputOptionsVideoRequesterFactoryProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
  }

  /**
   * Each call builds a new NetworkHelper, taking both dependencies from their providers at that
   * moment; nothing is cached here.
   */
  @Override
  public NetworkHelper get() {  
    return new NetworkHelper(inputOptionsVideoRequesterFactoryProvider.get(), networkUtilProvider.get());
  }

  public static b_2<NetworkHelper> create(a_2<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider, a_2<YVideoNetworkUtil> networkUtilProvider) {  
    return new NetworkHelper_Factory(inputOptionsVideoRequesterFactoryProvider, networkUtilProvider);
  }
}
