package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import b.a.b_2;
import b.a.c_2;
import b.a_2;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

/**
 * Builds LightboxVideoRecyclerViewAdapter from three providers and the members injector.
 */
public final class LightboxVideoRecyclerViewAdapter_Factory implements b_2<LightboxVideoRecyclerViewAdapter> {
  private final a_2<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterMembersInjector;
  private final javax.a.a_2<AutoPlayManager> autoPlayManagerProvider;
  private final javax.a.a_2<List<ContextualManager>> contextualManagersProvider;
  private final javax.a.a_2<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public LightboxVideoRecyclerViewAdapter_Factory(
      a_2<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterMembersInjector,
      javax.a.a_2<AutoPlayManager> autoPlayManagerProvider,
      javax.a.a_2<List<ContextualManager>> contextualManagersProvider,
      javax.a.a_2<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    // These asserts run only when assertions are enabled. Otherwise null arguments are stored
    // without any check.
    assert lightboxVideoRecyclerViewAdapterMembersInjector != null;
    this.lightboxVideoRecyclerViewAdapterMembersInjector = lightboxVideoRecyclerViewAdapterMembersInjector;
    assert autoPlayManagerProvider != null;
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    assert contextualManagersProvider != null;
    this.contextualManagersProvider = contextualManagersProvider;
    assert lightboxVideoFactoryProvider != null;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
  }

  @Override
  public LightboxVideoRecyclerViewAdapter get() {
    // Each call reads every provider and constructs a new adapter. It returns what c_2.a gives for
    // the injector and that instance.
    return c_2.a(
        lightboxVideoRecyclerViewAdapterMembersInjector,
        new LightboxVideoRecyclerViewAdapter(
            autoPlayManagerProvider.get(),
            contextualManagersProvider.get(),
            lightboxVideoFactoryProvider.get()));
  }

  /**
   * Static entry point with the same arguments as the constructor.
   */
  public static b_2<LightboxVideoRecyclerViewAdapter> create(
      a_2<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterMembersInjector,
      javax.a.a_2<AutoPlayManager> autoPlayManagerProvider,
      javax.a.a_2<List<ContextualManager>> contextualManagersProvider,
      javax.a.a_2<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    return new LightboxVideoRecyclerViewAdapter_Factory(
        lightboxVideoRecyclerViewAdapterMembersInjector,
        autoPlayManagerProvider,
        contextualManagersProvider,
        lightboxVideoFactoryProvider);
  }
}
