/*
 * Stateless error Consumer exposed as one shared instance; it logs each Throwable it receives
 * through Timber.e and does nothing more.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ViewClickErrorLogConsumer implements Consumer {
  private static final ViewClickErrorLogConsumer instance = new ViewClickErrorLogConsumer();

  private ViewClickErrorLogConsumer(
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
