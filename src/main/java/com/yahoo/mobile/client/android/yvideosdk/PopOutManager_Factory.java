/*
 * Dagger Factory whose get() builds a new PopOutManager from the Context that contextProvider
 * supplies, so each call returns a separate instance.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PopOutManager_Factory implements Factory<PopOutManager> {
  private final Provider<Context> contextProvider;

  public PopOutManager_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PopOutManager get() {  
    return new PopOutManager(contextProvider.get());
  }

  public static Factory<PopOutManager> create(Provider<Context> contextProvider) {  
    return new PopOutManager_Factory(contextProvider);
  }
}
