/*
 * Dagger factory that builds a LightboxVideoRecyclerViewAdapter from providers for its three
 * constructor arguments and then passes the new instance through a members injector. The static
 * create method and the constructor take the same four dependencies. The factory keeps no adapter
 * of its own, so every get call builds a fresh one.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

public final class LightboxVideoRecyclerViewAdapter_Factory implements Factory<LightboxVideoRecyclerViewAdapter> {
  /**
   * Applied to the adapter after construction, through MembersInjectors.injectMembers.
   */
  private final MembersInjector<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterMembersInjector;
  private final javax.inject.Provider<AutoPlayManager> autoPlayManagerProvider;
  /**
   * The list it yields is stored by the adapter as is and handed to every LightboxVideoModel, each
   * of which copies it.
   */
  private final javax.inject.Provider<List<ContextualManager>> contextualManagersProvider;
  private final javax.inject.Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public LightboxVideoRecyclerViewAdapter_Factory(
      MembersInjector<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterMembersInjector,
      javax.inject.Provider<AutoPlayManager> autoPlayManagerProvider,
      javax.inject.Provider<List<ContextualManager>> contextualManagersProvider,
      javax.inject.Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    // Java assertions run only when enabled, so otherwise a null dependency is accepted here and
    // fails later, when get calls it.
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
    // Each call reads every provider and constructs a new adapter. It returns what MembersInjectors.injectMembers gives for
    // the injector and that instance.
    return MembersInjectors.injectMembers(
        lightboxVideoRecyclerViewAdapterMembersInjector,
        new LightboxVideoRecyclerViewAdapter(
            autoPlayManagerProvider.get(),
            contextualManagersProvider.get(),
            lightboxVideoFactoryProvider.get()));
  }

  /**
   * Static entry point that does nothing beyond the constructor, returning the instance typed as
   * the Factory interface.
   */
  public static Factory<LightboxVideoRecyclerViewAdapter> create(
      MembersInjector<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterMembersInjector,
      javax.inject.Provider<AutoPlayManager> autoPlayManagerProvider,
      javax.inject.Provider<List<ContextualManager>> contextualManagersProvider,
      javax.inject.Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    return new LightboxVideoRecyclerViewAdapter_Factory(
        lightboxVideoRecyclerViewAdapterMembersInjector,
        autoPlayManagerProvider,
        contextualManagersProvider,
        lightboxVideoFactoryProvider);
  }
}
