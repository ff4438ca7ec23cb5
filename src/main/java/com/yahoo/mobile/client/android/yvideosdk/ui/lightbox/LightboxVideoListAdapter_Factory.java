/*
 * Provides LightboxVideoListAdapter instances for Dagger. Each get call takes an AutoPlayManager
 * and a LightboxVideoFactory from their providers and builds a new adapter with them. It then runs
 * the members injector on that adapter before returning it, so constructor arguments are set first
 * and any field or method injection follows.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import javax.inject.Provider;

public final class LightboxVideoListAdapter_Factory implements Factory<LightboxVideoListAdapter> {
  private final MembersInjector<LightboxVideoListAdapter> lightboxVideoListAdapterMembersInjector;

  private final Provider<AutoPlayManager> mAutoPlayManagerProvider;
  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public LightboxVideoListAdapter_Factory(
      MembersInjector<LightboxVideoListAdapter> lightboxVideoListAdapterMembersInjector, 
      Provider<AutoPlayManager> mAutoPlayManagerProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {  
    // These null checks run only when the JVM has assertions enabled; no provider is called here,
    // so nothing is created until get.
    assert lightboxVideoListAdapterMembersInjector != null;
    this.lightboxVideoListAdapterMembersInjector = lightboxVideoListAdapterMembersInjector;  
    assert mAutoPlayManagerProvider != null;
    this.mAutoPlayManagerProvider = mAutoPlayManagerProvider;  
    assert lightboxVideoFactoryProvider != null;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
  }

  @Override
  public LightboxVideoListAdapter get() {    
    // Construction and injection happen in one expression; the injected adapter is what gets
    // returned.
    return MembersInjectors.injectMembers(lightboxVideoListAdapterMembersInjector, new LightboxVideoListAdapter(
        mAutoPlayManagerProvider.get(), lightboxVideoFactoryProvider.get()));
  }

  /**
   * Static entry point that builds the same factory as the constructor, typed as Factory.
   */
  public static Factory<LightboxVideoListAdapter> create(
      MembersInjector<LightboxVideoListAdapter> lightboxVideoListAdapterMembersInjector, 
      Provider<AutoPlayManager> mAutoPlayManagerProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {    
    return new LightboxVideoListAdapter_Factory(
        lightboxVideoListAdapterMembersInjector, mAutoPlayManagerProvider, lightboxVideoFactoryProvider);  
  }
}
