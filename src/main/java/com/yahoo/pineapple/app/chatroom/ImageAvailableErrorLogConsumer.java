/*
 * Stateless error Consumer reached through one static instance; every Throwable passed to it is
 * logged at error level with Timber and nothing more.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ImageAvailableErrorLogConsumer implements Consumer {
  private static final ImageAvailableErrorLogConsumer instance = new ImageAvailableErrorLogConsumer();

  private ImageAvailableErrorLogConsumer(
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
