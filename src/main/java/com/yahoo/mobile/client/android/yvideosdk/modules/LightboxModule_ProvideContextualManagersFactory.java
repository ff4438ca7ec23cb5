/*
 * Dagger Factory that hands out the SDK's list of contextual managers through
 * LightboxModule.provideContextualManagers, calling it again on every get.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

public final class LightboxModule_ProvideContextualManagersFactory implements Factory<List<ContextualManager>> {
  private final LightboxModule module;

  public LightboxModule_ProvideContextualManagersFactory(LightboxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public List<ContextualManager> get() {
    // A null list throws a NullPointerException here, so the module methods that take this list
    // can call isEmpty without checking for null.
    return Preconditions.checkNotNull(module.provideContextualManagers(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<ContextualManager>> create(LightboxModule module) {
    return new LightboxModule_ProvideContextualManagersFactory(module);
  }
}
