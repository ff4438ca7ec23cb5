package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import b.a.b_2;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;

import javax.a.a_2;

/**
 * Builds a new LightboxModel on each get(), pulling every constructor argument at that moment.
 */
public final class LightboxModel_Factory implements b_2<LightboxModel> {
  private final a_2<String> uuidProvider;

  private final a_2<YVideo> seedVideoProvider;

  private final a_2<YVideoToolbox> seedToolboxProvider;

  private final a_2<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private final a_2<String> lightboxVideosModeProvider;

  private final a_2<NetworkHelper> networkHelperProvider;

  public LightboxModel_Factory(
      a_2<String> uuidProvider,
      a_2<YVideo> seedVideoProvider,
      a_2<YVideoToolbox> seedToolboxProvider,
      a_2<LightboxVideoFactory> lightboxVideoFactoryProvider,
      a_2<String> lightboxVideosModeProvider,
      a_2<NetworkHelper> networkHelperProvider) {
    // Asserts run only when assertions are enabled. Otherwise null is stored and get() throws
    // NullPointerException.
    assert uuidProvider != null;
    this.uuidProvider = uuidProvider;
    assert seedVideoProvider != null;
    this.seedVideoProvider = seedVideoProvider;
    assert seedToolboxProvider != null;
    this.seedToolboxProvider = seedToolboxProvider;
    assert lightboxVideoFactoryProvider != null;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    assert lightboxVideosModeProvider != null;
    this.lightboxVideosModeProvider = lightboxVideosModeProvider;
    assert networkHelperProvider != null;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public LightboxModel get() {
    // Order must match the LightboxModel constructor. The uuid and the mode are both Strings, so
    // swapping them would still compile.
    return new LightboxModel(
        uuidProvider.get(),
        seedVideoProvider.get(),
        seedToolboxProvider.get(),
        lightboxVideoFactoryProvider.get(),
        lightboxVideosModeProvider.get(),
        networkHelperProvider.get());
  }

  public static b_2<LightboxModel> create(
      a_2<String> uuidProvider,
      a_2<YVideo> seedVideoProvider,
      a_2<YVideoToolbox> seedToolboxProvider,
      a_2<LightboxVideoFactory> lightboxVideoFactoryProvider,
      a_2<String> lightboxVideosModeProvider,
      a_2<NetworkHelper> networkHelperProvider) {
    return new LightboxModel_Factory(
        uuidProvider,
        seedVideoProvider,
        seedToolboxProvider,
        lightboxVideoFactoryProvider,
        lightboxVideosModeProvider,
        networkHelperProvider);
  }
}
