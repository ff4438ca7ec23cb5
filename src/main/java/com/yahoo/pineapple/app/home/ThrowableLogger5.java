/*
 * Stateless singleton consumer whose accept() logs the given Throwable at error level through
 * Timber; a non-Throwable item fails the cast.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger5 implements Consumer {
  private static final ThrowableLogger5 INSTANCE = new ThrowableLogger5();

  private ThrowableLogger5() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
