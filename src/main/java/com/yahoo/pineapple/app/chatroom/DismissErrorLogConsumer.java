/*
 * Stateless error Consumer exposed as a single shared instance; it logs each received Throwable at
 * error level through Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class DismissErrorLogConsumer implements Consumer {
  private static final DismissErrorLogConsumer instance = new DismissErrorLogConsumer();

  private DismissErrorLogConsumer(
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
