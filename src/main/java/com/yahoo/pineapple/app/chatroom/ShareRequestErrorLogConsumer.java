/*
 * Stateless error Consumer exposed as one static instance; it casts each error to Throwable and
 * logs it at error level through Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ShareRequestErrorLogConsumer implements Consumer {
  private static final ShareRequestErrorLogConsumer instance = new ShareRequestErrorLogConsumer();

  private ShareRequestErrorLogConsumer(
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
