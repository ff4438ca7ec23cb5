package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.support.v4.a.j;

import b.a.b_2;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;

import javax.a.a_2;

/**
 * Each get() builds a new ContextualLightboxView from the current values of the four stored
 * providers.
 */
public final class ContextualLightboxView_Factory implements b_2<ContextualLightboxView> {
  private final a_2<j> fragmentActivityProvider;

  private final a_2<AutoPlayManager> autoPlayManagerProvider;

  private final a_2<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  private final a_2<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public ContextualLightboxView_Factory(
      a_2<j> fragmentActivityProvider,
      a_2<AutoPlayManager> autoPlayManagerProvider,
      a_2<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      a_2<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    // These null checks run only when Java assertions are enabled. Otherwise a null provider fails
    // later, in get().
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
    return new ContextualLightboxView(
        fragmentActivityProvider.get(),
        autoPlayManagerProvider.get(),
        lightboxVideoRecyclerViewAdapterProvider.get(),
        lightboxVideoFactoryProvider.get());
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static b_2<ContextualLightboxView> create(
      a_2<j> fragmentActivityProvider,
      a_2<AutoPlayManager> autoPlayManagerProvider,
      a_2<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      a_2<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    return new ContextualLightboxView_Factory(fragmentActivityProvider,
        autoPlayManagerProvider,
        lightboxVideoRecyclerViewAdapterProvider,
        lightboxVideoFactoryProvider);
  }
}
