/*
 * Stateless error Consumer exposed through one static instance; every Throwable it receives is
 * logged with Timber.e.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ProfileErrorLogConsumer implements Consumer {
  private static final ProfileErrorLogConsumer instance = new ProfileErrorLogConsumer();

  private ProfileErrorLogConsumer(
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
