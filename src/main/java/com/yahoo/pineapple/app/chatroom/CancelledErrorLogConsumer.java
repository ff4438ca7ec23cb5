/*
 * Error Consumer with one shared, stateless instance; each Throwable it receives is logged through
 * Timber.e and nothing else happens.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class CancelledErrorLogConsumer implements Consumer {
  private static final CancelledErrorLogConsumer instance = new CancelledErrorLogConsumer();

  private CancelledErrorLogConsumer(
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
