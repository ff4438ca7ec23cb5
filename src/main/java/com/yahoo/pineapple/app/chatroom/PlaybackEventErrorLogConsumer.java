/*
 * Stateless error Consumer exposed as a single static instance; it casts each error to Throwable
 * and logs it through Timber.e without further handling.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PlaybackEventErrorLogConsumer implements Consumer {
  private static final PlaybackEventErrorLogConsumer instance = new PlaybackEventErrorLogConsumer();

  private PlaybackEventErrorLogConsumer(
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
