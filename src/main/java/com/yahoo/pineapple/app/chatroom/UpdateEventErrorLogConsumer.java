/*
 * Stateless error Consumer reached through a single static instance; every error is cast to
 * Throwable and logged at error level with Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class UpdateEventErrorLogConsumer implements Consumer {
  private static final UpdateEventErrorLogConsumer instance = new UpdateEventErrorLogConsumer();

  private UpdateEventErrorLogConsumer(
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
