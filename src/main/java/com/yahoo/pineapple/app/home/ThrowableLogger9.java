/*
 * One shared, stateless instance logs each received Throwable through Timber at error level; items
 * that are not Throwables fail the cast.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger9 implements Consumer {
  private static final ThrowableLogger9 INSTANCE = new ThrowableLogger9();

  private ThrowableLogger9() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
