/*
 * Stateless, shared error callback that logs the Throwable it receives through Timber.
 */
package com.yahoo.pineapple.app.profile.fragment;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ErrorLogConsumer implements Consumer {
  private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

  private ErrorLogConsumer() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void accept(Object p1) {
    // Any argument that is not a Throwable throws ClassCastException here.
    Timber.e((Throwable)p1);
  }

}
