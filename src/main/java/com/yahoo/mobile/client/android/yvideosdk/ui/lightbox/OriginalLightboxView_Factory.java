/*
 * Provides OriginalLightboxView instances for Dagger. Each get call takes the activity, the
 * autoplay manager, the list adapter and the video factory from their providers and passes them to
 * the constructor in that order. Unlike the adapter's factory, no members-injection step runs
 * here. Whether the adapter or the video factory is shared with other objects depends on how their
 * providers are scoped, not on this class.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.support.v4.app.FragmentActivity;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import javax.inject.Provider;

public final class OriginalLightboxView_Factory implements Factory<OriginalLightboxView> {
  private final Provider<FragmentActivity> fragmentActivityProvider;
  private final Provider<AutoPlayManager> autoPlayManagerProvider;
  private final Provider<LightboxVideoListAdapter> adapterProvider;
  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public OriginalLightboxView_Factory(Provider<FragmentActivity> fragmentActivityProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoListAdapter> adapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {  
    // These null checks run only with assertions enabled; no provider is called here, so nothing
    // is created until get.
    assert fragmentActivityProvider != null;
    this.fragmentActivityProvider = fragmentActivityProvider;  
    assert autoPlayManagerProvider != null;
    this.autoPlayManagerProvider = autoPlayManagerProvider;  
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;  
    assert lightboxVideoFactoryProvider != null;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
  }

  @Override
  public OriginalLightboxView get() {    
    return new OriginalLightboxView(
        fragmentActivityProvider.get(), autoPlayManagerProvider.get(), adapterProvider.get(), lightboxVideoFactoryProvider.get());  }

  public static Factory<OriginalLightboxView> create(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoListAdapter> adapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {    return new OriginalLightboxView_Factory(
        fragmentActivityProvider, autoPlayManagerProvider, adapterProvider, lightboxVideoFactoryProvider);  }
}
