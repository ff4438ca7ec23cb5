/*
 * Dagger Factory for the LightboxView. It holds the module plus one provider for each input of
 * LightboxModule.provideLightboxView: the contextual-manager list, the auto-play manager, the
 * recycler-view adapter, the list adapter and the video factory. On each get it fetches all five
 * and lets the module choose the original or contextual view from whether the list is empty. A
 * null view throws a NullPointerException with the message below.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoListAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideLightboxViewFactory implements Factory<LightboxView> {
  private final LightboxModule module;
  /**
   * Supplies the same list the module tests for emptiness; it should agree with the list given to
   * the auto-play manager so the view and manager types match.
   */
  private final Provider<List<ContextualManager>> contextualManagersProvider;
  /**
   * The manager passed to whichever view class is built.
   */
  private final Provider<AutoPlayManager> autoPlayManagerProvider;
  /**
   * Used only when the list is non-empty, by the contextual view.
   */
  private final Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;
  /**
   * Used only when the list is empty, by the original view.
   */
  private final Provider<LightboxVideoListAdapter> lightboxVideoListAdapterProvider;
  /**
   * Passed to both view classes.
   */
  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public LightboxModule_ProvideLightboxViewFactory(
      LightboxModule module,
      Provider<List<ContextualManager>> contextualManagersProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoListAdapter> lightboxVideoListAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    assert module != null;
    this.module = module;
    assert contextualManagersProvider != null;
    this.contextualManagersProvider = contextualManagersProvider;
    assert autoPlayManagerProvider != null;
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    assert lightboxVideoRecyclerViewAdapterProvider != null;
    this.lightboxVideoRecyclerViewAdapterProvider = lightboxVideoRecyclerViewAdapterProvider;
    assert lightboxVideoListAdapterProvider != null;
    this.lightboxVideoListAdapterProvider = lightboxVideoListAdapterProvider;
    assert lightboxVideoFactoryProvider != null;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
  }

  @Override
  public LightboxView get() {
    // All five providers are called on every get, in argument order, so both adapters are obtained
    // even though the chosen view takes only one of them.
    return Preconditions.checkNotNull(
        module.provideLightboxView(contextualManagersProvider.get(), autoPlayManagerProvider.get(), lightboxVideoRecyclerViewAdapterProvider.get(), lightboxVideoListAdapterProvider.get(), lightboxVideoFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method with the same arguments as the constructor.
   */
  public static Factory<LightboxView> create(
      LightboxModule module,
      Provider<List<ContextualManager>> contextualManagersProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoListAdapter> lightboxVideoListAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    return new LightboxModule_ProvideLightboxViewFactory(module, contextualManagersProvider, autoPlayManagerProvider, lightboxVideoRecyclerViewAdapterProvider, lightboxVideoListAdapterProvider, lightboxVideoFactoryProvider);
  }
}
