/*
 * Single shared, stateless error Consumer that logs each Throwable it receives through Timber.e.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class OpenErrorLogConsumer implements Consumer {
  private static final OpenErrorLogConsumer instance = new OpenErrorLogConsumer();

  private OpenErrorLogConsumer(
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
