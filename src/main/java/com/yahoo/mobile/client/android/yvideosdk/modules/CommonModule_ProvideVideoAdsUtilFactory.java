/*
 * Adapts CommonModule.provideVideoAdsUtil to Dagger's Factory interface; get() needs no inputs and
 * yields a new YVideoAdsUtil each time.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;

public final class CommonModule_ProvideVideoAdsUtilFactory implements Factory<YVideoAdsUtil> {
  private final CommonModule module;

  public CommonModule_ProvideVideoAdsUtilFactory(
      CommonModule module) {  
    // Enforced only with assertions on.
    assert module != null;
    this.module = module;
  }

  @Override
  public YVideoAdsUtil get() {  
    // Null from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideVideoAdsUtil(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YVideoAdsUtil> create(
      CommonModule module) {  
    return new CommonModule_ProvideVideoAdsUtilFactory(module);
  }
}
