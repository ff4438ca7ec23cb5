/*
 * Adapts CommonModule.provideInputOptionsVideoRequesterFactory to Dagger's Factory interface; it
 * needs no providers, since the module method takes no arguments and builds a new requester
 * factory on every get().
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory;

public final class CommonModule_ProvideInputOptionsVideoRequesterFactoryFactory implements Factory<InputOptionsVideoRequesterFactory> {
  private final CommonModule module;

  public CommonModule_ProvideInputOptionsVideoRequesterFactoryFactory(
      CommonModule module) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public InputOptionsVideoRequesterFactory get() {  
    // A null from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideInputOptionsVideoRequesterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InputOptionsVideoRequesterFactory> create(
      CommonModule module) {  
    return new CommonModule_ProvideInputOptionsVideoRequesterFactoryFactory(module);
  }
}
