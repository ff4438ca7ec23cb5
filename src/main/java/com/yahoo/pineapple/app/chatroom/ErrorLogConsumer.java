/*
 * Single shared, stateless Consumer that logs each error it receives, cast to Throwable, with
 * Timber.e.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogConsumer implements Consumer {
  private static final ErrorLogConsumer instance = new ErrorLogConsumer();

  private ErrorLogConsumer(
      ) {
  }

  public static Consumer instance() {
    return instance;
  }

  @Override
  public void accept(Object error) {
    Timber.e((Throwable) error);
  }
}
