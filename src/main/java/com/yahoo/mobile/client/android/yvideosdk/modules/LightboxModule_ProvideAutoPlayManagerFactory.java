/*
 * Dagger Factory for the lightbox AutoPlayManager. It keeps the module and providers for the
 * contextual-manager list and the LightboxModel, and on each get fetches both values and passes
 * them to LightboxModule.provideAutoPlayManager, which picks the manager class from whether the
 * list is empty. A null result throws a NullPointerException with the message below.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideAutoPlayManagerFactory implements Factory<AutoPlayManager> {
  private final LightboxModule module;
  private final Provider<List<ContextualManager>> contextualManagersProvider;
  private final Provider<LightboxModel> lightboxModelProvider;

  public LightboxModule_ProvideAutoPlayManagerFactory(
      LightboxModule module,
      Provider<List<ContextualManager>> contextualManagersProvider,
      Provider<LightboxModel> lightboxModelProvider) {
    assert module != null;
    this.module = module;
    assert contextualManagersProvider != null;
    this.contextualManagersProvider = contextualManagersProvider;
    assert lightboxModelProvider != null;
    this.lightboxModelProvider = lightboxModelProvider;
  }

  @Override
  public AutoPlayManager get() {
    // Both providers are called on every get before the module runs, so a LightboxModel is fetched
    // even when the list is empty and the stream manager never uses it; a fresh manager is built
    // on each call.
    return Preconditions.checkNotNull(
        module.provideAutoPlayManager(contextualManagersProvider.get(), lightboxModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AutoPlayManager> create(
      LightboxModule module,
      Provider<List<ContextualManager>> contextualManagersProvider,
      Provider<LightboxModel> lightboxModelProvider) {
    return new LightboxModule_ProvideAutoPlayManagerFactory(module, contextualManagersProvider, lightboxModelProvider);
  }
}
