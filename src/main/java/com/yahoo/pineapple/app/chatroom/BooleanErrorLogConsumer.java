/*
 * Stateless error Consumer, reached through one shared instance, that casts each error to
 * Throwable and logs it at error level with Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class BooleanErrorLogConsumer implements Consumer {
  private static final BooleanErrorLogConsumer instance = new BooleanErrorLogConsumer();

  private BooleanErrorLogConsumer(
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
