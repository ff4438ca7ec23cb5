/*
 * Shared stateless Rx consumer that logs each received Throwable at error level through Timber.
 */
package com.yahoo.pineapple.app.tokbox;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ErrorLogConsumer implements Consumer {

  private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

  private ErrorLogConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object object) {
    // Input that is not a Throwable throws ClassCastException.
    Timber.e((Throwable) object);
  }
}
