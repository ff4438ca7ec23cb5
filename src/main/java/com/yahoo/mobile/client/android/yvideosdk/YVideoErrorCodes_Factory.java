package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import b.a.b_2;

import javax.a.a_2;

public final class YVideoErrorCodes_Factory implements b_2<YVideoErrorCodes> {
  private final a_2<Context> contextProvider;

  public YVideoErrorCodes_Factory(a_2<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    // Each get() builds a new instance with the provider's Context; nothing is cached here.
    return new YVideoErrorCodes(contextProvider.get());
  }

  public static b_2<YVideoErrorCodes> create(a_2<Context> contextProvider) {
    return new YVideoErrorCodes_Factory(contextProvider);
  }
}
