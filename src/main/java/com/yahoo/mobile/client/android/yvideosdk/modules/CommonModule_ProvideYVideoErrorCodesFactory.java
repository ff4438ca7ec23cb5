/*
 * Adapts CommonModule.provideYVideoErrorCodes to Dagger's Factory interface: get() pulls a Context
 * from the provider and the module wraps it in a new YVideoErrorCodes, so no instance is shared
 * between calls by this class.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<YVideoErrorCodes> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideYVideoErrorCodesFactory(
      CommonModule module,
      Provider<Context> contextProvider) {  
    // Null checks that run only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {  
    // Raises a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideYVideoErrorCodes(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YVideoErrorCodes> create(
      CommonModule module,
      Provider<Context> contextProvider) {  
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, contextProvider);
  }
}
