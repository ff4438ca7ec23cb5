/*
 * Creates a new LightboxPresenter on each get(), with a model and a view taken from their
 * providers; create is a static way to build the factory.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxPresenter_Factory implements Factory<LightboxPresenter> {
  private final Provider<LightboxModel> modelProvider;

  private final Provider<LightboxView> viewProvider;

  public LightboxPresenter_Factory(
      Provider<LightboxModel> modelProvider, Provider<LightboxView> viewProvider) {
    // Checked only when Java assertions are enabled; a null provider otherwise fails at get().
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public LightboxPresenter get() {
    return new LightboxPresenter(modelProvider.get(), viewProvider.get());
  }

  public static Factory<LightboxPresenter> create(
      Provider<LightboxModel> modelProvider, Provider<LightboxView> viewProvider) {
    return new LightboxPresenter_Factory(modelProvider, viewProvider);
  }
}
