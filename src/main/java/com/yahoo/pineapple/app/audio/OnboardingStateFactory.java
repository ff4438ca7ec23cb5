/*
 * Creates a new OnboardingState on each get or newInstance call and hands it the AppPreferences
 * from the injected provider; create builds such a factory. Each instance made this way has its
 * own subject, while sharing whatever preferences object the provider returns.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.util.AppPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OnboardingStateFactory implements Factory {
  private final Provider<AppPreferences> prefsProvider;

  @Override
  public Object get() {
    return this.newInstance();
  }

  public OnboardingStateFactory(Provider<AppPreferences> prefsProvider) {
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public OnboardingState newInstance() {
    return new OnboardingState(prefsProvider.get()
    );
  }

  public static Factory<OnboardingState> create(Provider<AppPreferences> prefsProvider) {
    return new OnboardingStateFactory(prefsProvider);
  }
}
