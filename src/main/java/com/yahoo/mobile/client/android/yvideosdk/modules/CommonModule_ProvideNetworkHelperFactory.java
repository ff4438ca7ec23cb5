/*
 * Adapts CommonModule.provideNetworkHelper to Dagger's Factory interface by joining two other
 * bindings. On every get() it asks the requester-factory provider first and the network-util
 * provider second, since Java evaluates arguments left to right, then lets the module build a new
 * NetworkHelper from both results.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;

import javax.inject.Provider;

public final class CommonModule_ProvideNetworkHelperFactory implements Factory<NetworkHelper> {
  private final CommonModule module;

  /**
   * Supplies the InputOptionsVideoRequesterFactory, normally through the binding built by
   * provideInputOptionsVideoRequesterFactory.
   */
  private final Provider<InputOptionsVideoRequesterFactory> factoryProvider;

  /**
   * Supplies the YVideoNetworkUtil, which in turn needs a Context and a FeatureManager.
   */
  private final Provider<YVideoNetworkUtil> networkUtilProvider;

  public CommonModule_ProvideNetworkHelperFactory(
      CommonModule module,
      Provider<InputOptionsVideoRequesterFactory> factoryProvider,
      Provider<YVideoNetworkUtil> networkUtilProvider) {  
    // The assert statements guard against null only when assertions are switched on at runtime.
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public NetworkHelper get() {  
    // Both providers are called on each invocation; a null result from the module triggers a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNetworkHelper(factoryProvider.get(), networkUtilProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkHelper> create(
      CommonModule module,
      Provider<InputOptionsVideoRequesterFactory> factoryProvider,
      Provider<YVideoNetworkUtil> networkUtilProvider) {  
    return new CommonModule_ProvideNetworkHelperFactory(module, factoryProvider, networkUtilProvider);
  }
}
