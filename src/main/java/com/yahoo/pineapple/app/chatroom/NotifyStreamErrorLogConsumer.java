/*
 * Stateless error Consumer exposed as one shared instance; each Throwable it receives is logged at
 * error level through Timber and nothing else is done.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class NotifyStreamErrorLogConsumer implements Consumer {
  private static final NotifyStreamErrorLogConsumer instance = new NotifyStreamErrorLogConsumer();

  private NotifyStreamErrorLogConsumer(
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
