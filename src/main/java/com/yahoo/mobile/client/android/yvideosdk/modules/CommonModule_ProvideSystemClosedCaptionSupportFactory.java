/*
 * Adapts CommonModule.provideSystemClosedCaptionSupport to Dagger's Factory interface; it takes no
 * providers because the module method has no inputs, and each get() returns a new
 * YSystemClosedCaptionSupport.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;

public final class CommonModule_ProvideSystemClosedCaptionSupportFactory implements Factory<YSystemClosedCaptionSupport> {
  private final CommonModule module;

  public CommonModule_ProvideSystemClosedCaptionSupportFactory(
      CommonModule module) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public YSystemClosedCaptionSupport get() {  
    // Throws a NullPointerException with this message on a null result.
    return Preconditions.checkNotNull(
        module.provideSystemClosedCaptionSupport(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YSystemClosedCaptionSupport> create(
      CommonModule module) {  
    return new CommonModule_ProvideSystemClosedCaptionSupportFactory(module);
  }
}
