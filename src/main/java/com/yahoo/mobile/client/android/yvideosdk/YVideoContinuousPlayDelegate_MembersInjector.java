/*
 * Sets the NetworkHelper field of a YVideoContinuousPlayDelegate from a Dagger provider; the
 * delegate's constructor reaches it through the SDK component. injectMembers rejects a null
 * instance with a NullPointerException. The static injectMNetworkHelper sets the same field
 * without that check.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.MembersInjector;

import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;

import javax.inject.Provider;

public final class YVideoContinuousPlayDelegate_MembersInjector
    implements MembersInjector<YVideoContinuousPlayDelegate> {
  private final Provider<NetworkHelper> mNetworkHelperProvider;

  public YVideoContinuousPlayDelegate_MembersInjector(
      Provider<NetworkHelper> mNetworkHelperProvider) {
    // The assert runs only when assertions are enabled; otherwise a null provider fails later, at
    // get().
    assert mNetworkHelperProvider != null;
    this.mNetworkHelperProvider = mNetworkHelperProvider;
  }

  public static MembersInjector<YVideoContinuousPlayDelegate> create(
      Provider<NetworkHelper> mNetworkHelperProvider) {
    return new YVideoContinuousPlayDelegate_MembersInjector(mNetworkHelperProvider);
  }

  @Override
  public void injectMembers(YVideoContinuousPlayDelegate instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so whether delegates share one helper depends on
    // the provider.
    instance.mNetworkHelper = mNetworkHelperProvider.get();
  }

  public static void injectMNetworkHelper(
      YVideoContinuousPlayDelegate instance, Provider<NetworkHelper> mNetworkHelperProvider) {
    instance.mNetworkHelper = mNetworkHelperProvider.get();
  }
}
