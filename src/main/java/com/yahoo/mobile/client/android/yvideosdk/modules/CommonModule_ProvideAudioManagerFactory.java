/*
 * Adapts CommonModule.provideAudioManager to Dagger's Factory interface: each get() asks the
 * stored provider for a Context and passes it to the module, which returns a new YAudioManager
 * every time.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;

import javax.inject.Provider;

public final class CommonModule_ProvideAudioManagerFactory implements Factory<YAudioManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideAudioManagerFactory(
      CommonModule module,
      Provider<Context> contextProvider) {  
    // These asserts reject null arguments only when JVM assertions are enabled; otherwise a null
    // surfaces later as an exception in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public YAudioManager get() {  
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideAudioManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YAudioManager> create(
      CommonModule module,
      Provider<Context> contextProvider) {  
    return new CommonModule_ProvideAudioManagerFactory(module, contextProvider);
  }
}
