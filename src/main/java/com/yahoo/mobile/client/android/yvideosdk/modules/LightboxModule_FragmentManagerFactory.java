/*
 * Dagger Factory that returns the lightbox activity's support fragment manager by calling
 * LightboxModule.fragmentManager on every get, and throws a NullPointerException with the message
 * below when that call returns null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.support.v4.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_FragmentManagerFactory implements Factory<FragmentManager> {
  private final LightboxModule module;

  public LightboxModule_FragmentManagerFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    return Preconditions.checkNotNull(module.fragmentManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FragmentManager> create(LightboxModule module) {
    return new LightboxModule_FragmentManagerFactory(module);
  }
}
