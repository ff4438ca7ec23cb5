/*
 * Builds a LightboxModel for Dagger by taking each constructor argument from its provider. Each
 * get() call constructs a new model and asks all six providers again; this class keeps no instance
 * of its own. Because the model constructor starts loading at once, every get() can begin a
 * network request or attach a toolbox listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;

import javax.inject.Provider;

public final class LightboxModel_Factory implements Factory<LightboxModel> {
  /**
   * uuidProvider and lightboxVideosModeProvider have the same type, so swapping them at a call
   * site compiles but hands the mode to the model as the uuid.
   */
  private final Provider<String> uuidProvider;

  private final Provider<YVideo> seedVideoProvider;

  private final Provider<YVideoToolbox> seedToolboxProvider;

  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private final Provider<String> lightboxVideosModeProvider;

  private final Provider<NetworkHelper> networkHelperProvider;

  public LightboxModel_Factory(
      Provider<String> uuidProvider,
      Provider<YVideo> seedVideoProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    // These asserts run only with Java assertions enabled; otherwise a null provider fails later,
    // at get().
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
    // Argument order matches the LightboxModel constructor, where the first String is the seed
    // uuid and the second the videos mode.
    return new LightboxModel(
        uuidProvider.get(),
        seedVideoProvider.get(),
        seedToolboxProvider.get(),
        lightboxVideoFactoryProvider.get(),
        lightboxVideosModeProvider.get(),
        networkHelperProvider.get());
  }

  /**
   * Same as the constructor, but returns the object typed as the Factory interface.
   */
  public static Factory<LightboxModel> create(
      Provider<String> uuidProvider,
      Provider<YVideo> seedVideoProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new LightboxModel_Factory(
        uuidProvider,
        seedVideoProvider,
        seedToolboxProvider,
        lightboxVideoFactoryProvider,
        lightboxVideosModeProvider,
        networkHelperProvider);
  }
}
