package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import b.a.b_2;

import javax.a.a_2;

/**
 * Creates a new LightboxPresenter on each get(), taking the model and view at that moment.
 */
public final class LightboxPresenter_Factory implements b_2<LightboxPresenter> {
  private final a_2<LightboxModel> modelProvider;

  private final a_2<LightboxView> viewProvider;

  public LightboxPresenter_Factory(
      a_2<LightboxModel> modelProvider, a_2<LightboxView> viewProvider) {
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public LightboxPresenter get() {
    return new LightboxPresenter(modelProvider.get(), viewProvider.get());
  }

  public static b_2<LightboxPresenter> create(
      a_2<LightboxModel> modelProvider, a_2<LightboxView> viewProvider) {
    return new LightboxPresenter_Factory(modelProvider, viewProvider);
  }
}
