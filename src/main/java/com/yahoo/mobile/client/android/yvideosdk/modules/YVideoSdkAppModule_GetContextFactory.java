/*
 * Exposes YVideoSdkAppModule.getContext as a dagger Factory. Each get asks the module for the
 * application context and throws through checkNotNull if it is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_GetContextFactory implements Factory<Context> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule module) {  
    // Checked only when assertions are enabled; otherwise a null module fails on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    return Preconditions.checkNotNull(
        module.getContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(YVideoSdkAppModule module) {  
    return new YVideoSdkAppModule_GetContextFactory(module);
  }
}
