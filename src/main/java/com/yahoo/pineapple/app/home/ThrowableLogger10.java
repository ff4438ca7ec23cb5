/*
 * Single shared instance that casts each item to Throwable and logs it with Timber.e, so output
 * depends on planted Timber trees.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger10 implements Consumer {
  private static final ThrowableLogger10 INSTANCE = new ThrowableLogger10();

  private ThrowableLogger10() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
