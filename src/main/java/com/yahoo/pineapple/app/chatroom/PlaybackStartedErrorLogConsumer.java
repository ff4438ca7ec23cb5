/*
 * Stateless error Consumer with a single shared instance; it logs each received Throwable at error
 * level through Timber and does nothing else.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PlaybackStartedErrorLogConsumer implements Consumer {
  private static final PlaybackStartedErrorLogConsumer instance = new PlaybackStartedErrorLogConsumer();

  private PlaybackStartedErrorLogConsumer(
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
