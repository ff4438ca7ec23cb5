/*
 * Stateless error Consumer reached through one shared instance; each error it receives is cast to
 * Throwable and logged at error level with Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PlaybackPausedErrorLogConsumer implements Consumer {
  private static final PlaybackPausedErrorLogConsumer instance = new PlaybackPausedErrorLogConsumer();

  private PlaybackPausedErrorLogConsumer(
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
