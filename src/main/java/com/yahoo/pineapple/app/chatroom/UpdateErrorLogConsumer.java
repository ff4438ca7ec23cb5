/*
 * Stateless error Consumer with one shared instance; each Throwable it receives is logged at error
 * level via Timber and nothing else.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class UpdateErrorLogConsumer implements Consumer {
  private static final UpdateErrorLogConsumer instance = new UpdateErrorLogConsumer();

  private UpdateErrorLogConsumer(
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
