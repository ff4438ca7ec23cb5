/*
 * Builds a new YVideoErrorCodes on every get() call, taking the Context from the injected
 * provider, so instances are not shared unless the caller caches them.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoErrorCodes_Factory implements Factory<YVideoErrorCodes> {
  private final Provider<Context> contextProvider;

  public YVideoErrorCodes_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    return new YVideoErrorCodes(contextProvider.get());
  }

  public static Factory<YVideoErrorCodes> create(Provider<Context> contextProvider) {
    return new YVideoErrorCodes_Factory(contextProvider);
  }
}
