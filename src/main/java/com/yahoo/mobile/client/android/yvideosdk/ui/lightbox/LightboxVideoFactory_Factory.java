/*
 * Supplies LightboxVideoFactory instances to Dagger and reads the experience name from its
 * provider on each get call, so every call builds a new factory with the provider's current value.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxVideoFactory_Factory implements Factory<LightboxVideoFactory> {
  private final Provider<String> experienceNameProvider;

  public LightboxVideoFactory_Factory(Provider<String> experienceNameProvider) {  
    assert experienceNameProvider != null;
    this.experienceNameProvider = experienceNameProvider;
  }

  @Override
  public LightboxVideoFactory get() {    
    return new LightboxVideoFactory(experienceNameProvider.get());  }

  public static Factory<LightboxVideoFactory> create(Provider<String> experienceNameProvider) {    return new LightboxVideoFactory_Factory(experienceNameProvider);  }
}
