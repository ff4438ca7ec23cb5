/*
 * Logs every accepted Throwable at error priority via Timber; the one stateless instance is reused
 * through getInstance() for every subscription.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger2 implements Consumer {
  private static final ThrowableLogger2 INSTANCE = new ThrowableLogger2();

  private ThrowableLogger2() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
