/*
 * Dagger factory that builds a ContextualLightboxView from four providers. Each get() call asks
 * every provider for a value and constructs a new view. Whether the activity, manager, adapter and
 * video factory are shared between views therefore depends on how those providers are scoped.
 * create is a static shorthand for the constructor.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.support.v4.app.FragmentActivity;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;

import javax.inject.Provider;

public final class ContextualLightboxView_Factory implements Factory<ContextualLightboxView> {
  private final Provider<FragmentActivity> fragmentActivityProvider;

  private final Provider<AutoPlayManager> autoPlayManagerProvider;

  private final Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public ContextualLightboxView_Factory(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    // These null checks run only when Java assertions are enabled. Otherwise a null provider is
    // stored as is and is only dereferenced at get().
    assert fragmentActivityProvider != null;
    this.fragmentActivityProvider = fragmentActivityProvider;
    assert autoPlayManagerProvider != null;
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    assert lightboxVideoRecyclerViewAdapterProvider != null;
    this.lightboxVideoRecyclerViewAdapterProvider = lightboxVideoRecyclerViewAdapterProvider;
    assert lightboxVideoFactoryProvider != null;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
  }

  @Override
  public ContextualLightboxView get() {
    // Argument order must match the ContextualLightboxView constructor: activity, auto-play
    // manager, adapter, video factory.
    return new ContextualLightboxView(
        fragmentActivityProvider.get(),
        autoPlayManagerProvider.get(),
        lightboxVideoRecyclerViewAdapterProvider.get(),
        lightboxVideoFactoryProvider.get());
  }

  public static Factory<ContextualLightboxView> create(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    return new ContextualLightboxView_Factory(fragmentActivityProvider,
        autoPlayManagerProvider,
        lightboxVideoRecyclerViewAdapterProvider,
        lightboxVideoFactoryProvider);
  }
}
