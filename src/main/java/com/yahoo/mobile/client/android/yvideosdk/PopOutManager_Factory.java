package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import b.a.b_2;

import javax.a.a_2;

/**
 * Each get() builds a new PopOutManager from whatever context the provider returns at that moment.
 */
public final class PopOutManager_Factory implements b_2<PopOutManager> {
  private final a_2<Context> contextProvider;

  public PopOutManager_Factory(a_2<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PopOutManager get() {  
    return new PopOutManager(contextProvider.get());
  }

  public static b_2<PopOutManager> create(a_2<Context> contextProvider) {  
    return new PopOutManager_Factory(contextProvider);
  }
}
