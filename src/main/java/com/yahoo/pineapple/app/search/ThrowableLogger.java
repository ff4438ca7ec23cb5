/*
 * A shared, stateless error callback for Rx subscriptions that casts each value to Throwable and
 * logs it through Timber at error level, just as ErrorLogger does.
 */
package com.yahoo.pineapple.app.search;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger implements Consumer {

  private static final ThrowableLogger INSTANCE = new ThrowableLogger();

  private ThrowableLogger() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object value) {
    Timber.e((Throwable) value);
  }
}
