/*
 * A shared, stateless error callback for Rx subscriptions: each value is cast to Throwable and
 * logged through Timber at error level, so a value that is not a Throwable throws
 * ClassCastException.
 */
package com.yahoo.pineapple.app.search;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogger implements Consumer {

  private static final ErrorLogger INSTANCE = new ErrorLogger();

  private ErrorLogger() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object value) {
    Timber.e((Throwable) value);
  }
}
