/*
 * Dagger Factory that returns the LightboxActivity held by the module as a FragmentActivity,
 * calling provideFragmentActivity on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.support.v4.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideFragmentActivityFactory implements Factory<FragmentActivity> {
  private final LightboxModule module;

  public LightboxModule_ProvideFragmentActivityFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FragmentActivity get() {
    // Throws a NullPointerException with the message below if the module was built with a null
    // activity.
    return Preconditions.checkNotNull(module.provideFragmentActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FragmentActivity> create(LightboxModule module) {
    return new LightboxModule_ProvideFragmentActivityFactory(module);
  }
}
