/*
 * Single shared Rx consumer, created eagerly in a static field, that sends each received Throwable
 * to Timber's error log.
 */
package com.yahoo.pineapple.app.tokbox;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ThrowableLogConsumer implements Consumer {

  private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

  private ThrowableLogConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object object) {
    // Input that is not a Throwable fails the cast and throws ClassCastException.
    Timber.e((Throwable) object);
  }
}
