/*
 * Stateless error Consumer with one shared instance; every Throwable passed to it is logged at
 * error level via Timber, and it holds no state.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PlaybackEndedErrorLogConsumer implements Consumer {
  private static final PlaybackEndedErrorLogConsumer instance = new PlaybackEndedErrorLogConsumer();

  private PlaybackEndedErrorLogConsumer(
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
