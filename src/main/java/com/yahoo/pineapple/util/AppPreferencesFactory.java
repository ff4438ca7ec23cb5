/*
 * Dagger factory whose get() builds a new AppPreferences from the MainApplication the provider
 * returns on that call. It keeps no instance of its own, so every get() creates a fresh wrapper.
 */
package com.yahoo.pineapple.util;

import com.yahoo.pineapple.MainApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
* Dagger factory that creates {@link AppPreferences} from the provided
* {@link MainApplication}.
*/
public final class AppPreferencesFactory implements Factory<AppPreferences> {
  private final Provider<MainApplication> providerProvider;

  public AppPreferencesFactory(Provider<MainApplication> appPreferencesSingletonProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, in
    // get().
    assert appPreferencesSingletonProvider != null;
    this.providerProvider = appPreferencesSingletonProvider;
  }

  @Override
  public AppPreferences get() {
    return new AppPreferences(providerProvider.get());
  }

  public static Factory<AppPreferences> create(
          Provider<MainApplication> appPreferencesSingletonProvider) {
    return new AppPreferencesFactory(appPreferencesSingletonProvider);
  }
}
