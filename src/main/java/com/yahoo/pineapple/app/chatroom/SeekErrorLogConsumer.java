/*
 * Single shared, stateless error Consumer that logs each received Throwable at error level with
 * Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class SeekErrorLogConsumer implements Consumer {
  private static final SeekErrorLogConsumer instance = new SeekErrorLogConsumer();

  private SeekErrorLogConsumer(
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
