/*
 * Hands each accepted Throwable to Timber's error-level logging; holding no state, one instance
 * from getInstance() serves every caller at once.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger6 implements Consumer {
  private static final ThrowableLogger6 INSTANCE = new ThrowableLogger6();

  private ThrowableLogger6() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
