/*
 * Stateless error Consumer reached through one static instance; it casts each error to Throwable
 * and logs it at error level with Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PermissionErrorLogConsumer implements Consumer {
  private static final PermissionErrorLogConsumer instance = new PermissionErrorLogConsumer();

  private PermissionErrorLogConsumer(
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
