/*
 * Passes each received Throwable to Timber.e; with no Timber tree planted the call records
 * nothing, and getInstance() always returns one shared object.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger4 implements Consumer {
  private static final ThrowableLogger4 INSTANCE = new ThrowableLogger4();

  private ThrowableLogger4() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
