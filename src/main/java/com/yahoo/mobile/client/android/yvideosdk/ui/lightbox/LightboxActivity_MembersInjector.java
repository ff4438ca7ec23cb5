/*
 * Fills the six injected fields of a LightboxActivity from Dagger providers. The constructor, or
 * create, stores one provider per field, and injectMembers then calls get() on each provider and
 * assigns the result directly to the activity's fields, so those fields must be visible from this
 * package. Each static inject method sets one field from a provider it is given, for callers that
 * fill fields one at a time. Values are fetched when injection runs, not when the injector is
 * built.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.MembersInjector;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;

public final class LightboxActivity_MembersInjector implements MembersInjector<LightboxActivity> {
  /**
   * Providers are held rather than instances, so each injectMembers call asks every provider
   * again; whether that yields a new or shared object depends on how the provider is bound.
   */
  private final javax.inject.Provider<LightboxPresenter> mLightboxPresenterProvider;

  private final javax.inject.Provider<AutoPlayManager> mAutoPlayManagerProvider;

  private final javax.inject.Provider<PopOutManager> mPopOutManagerProvider;

  private final javax.inject.Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider;

  private final javax.inject.Provider<YVideoToolbox> mSeedToolboxProvider;

  private final javax.inject.Provider<NetworkHelper> mNetworkHelperProvider;

  public LightboxActivity_MembersInjector(
      javax.inject.Provider<LightboxPresenter> mLightboxPresenterProvider,
      javax.inject.Provider<AutoPlayManager> mAutoPlayManagerProvider,
      javax.inject.Provider<PopOutManager> mPopOutManagerProvider,
      javax.inject.Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider,
      javax.inject.Provider<YVideoToolbox> mSeedToolboxProvider,
      javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and only fails with a NullPointerException when injectMembers calls get() on it.
    assert mLightboxPresenterProvider != null;
    this.mLightboxPresenterProvider = mLightboxPresenterProvider;
    assert mAutoPlayManagerProvider != null;
    this.mAutoPlayManagerProvider = mAutoPlayManagerProvider;
    assert mPopOutManagerProvider != null;
    this.mPopOutManagerProvider = mPopOutManagerProvider;
    assert mLightboxVideoFactoryProvider != null;
    this.mLightboxVideoFactoryProvider = mLightboxVideoFactoryProvider;
    assert mSeedToolboxProvider != null;
    this.mSeedToolboxProvider = mSeedToolboxProvider;
    assert mNetworkHelperProvider != null;
    this.mNetworkHelperProvider = mNetworkHelperProvider;
  }

  /**
   * Same as calling the constructor, but returns the object typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<LightboxActivity> create(
      javax.inject.Provider<LightboxPresenter> mLightboxPresenterProvider,
      javax.inject.Provider<AutoPlayManager> mAutoPlayManagerProvider,
      javax.inject.Provider<PopOutManager> mPopOutManagerProvider,
      javax.inject.Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider,
      javax.inject.Provider<YVideoToolbox> mSeedToolboxProvider,
      javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {
    return new LightboxActivity_MembersInjector(
        mLightboxPresenterProvider,
        mAutoPlayManagerProvider,
        mPopOutManagerProvider,
        mLightboxVideoFactoryProvider,
        mSeedToolboxProvider,
        mNetworkHelperProvider);
  }

  @Override
  public void injectMembers(LightboxActivity instance) {
    // A null activity fails here with an explicit message instead of at the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled one after another, so if a provider's get() throws, the fields after it
    // stay unset while the ones before it are already assigned.
    instance.mLightboxPresenter = mLightboxPresenterProvider.get();
    instance.mAutoPlayManager = mAutoPlayManagerProvider.get();
    instance.mPopOutManager = mPopOutManagerProvider.get();
    instance.mLightboxVideoFactory = mLightboxVideoFactoryProvider.get();
    instance.mSeedToolbox = mSeedToolboxProvider.get();
    instance.mNetworkHelper = mNetworkHelperProvider.get();
  }

  /**
   * Sets only mLightboxPresenter and does not check instance, so a null activity throws a
   * NullPointerException on the assignment.
   */
  public static void injectMLightboxPresenter(
      LightboxActivity instance, javax.inject.Provider<LightboxPresenter> mLightboxPresenterProvider) {
    instance.mLightboxPresenter = mLightboxPresenterProvider.get();
  }

  public static void injectMAutoPlayManager(
      LightboxActivity instance, javax.inject.Provider<AutoPlayManager> mAutoPlayManagerProvider) {
    instance.mAutoPlayManager = mAutoPlayManagerProvider.get();
  }

  public static void injectMPopOutManager(
      LightboxActivity instance, javax.inject.Provider<PopOutManager> mPopOutManagerProvider) {
    instance.mPopOutManager = mPopOutManagerProvider.get();
  }

  public static void injectMLightboxVideoFactory(
      LightboxActivity instance, javax.inject.Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider) {
    instance.mLightboxVideoFactory = mLightboxVideoFactoryProvider.get();
  }

  public static void injectMSeedToolbox(
      LightboxActivity instance, javax.inject.Provider<YVideoToolbox> mSeedToolboxProvider) {
    instance.mSeedToolbox = mSeedToolboxProvider.get();
  }

  public static void injectMNetworkHelper(
      LightboxActivity instance, javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {
    instance.mNetworkHelper = mNetworkHelperProvider.get();
  }
}
