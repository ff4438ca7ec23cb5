package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Logs a failure to save the room's video position when it was paused from the seek bar.
 */
final class PauseErrorLogger implements Consumer {
  private static final PauseErrorLogger instance = new PauseErrorLogger();

  private PauseErrorLogger() {
  }

  public static Consumer instance() {
    return instance;
  }

  @Override
  public void accept(Object error) {
    Timber.e((Throwable) error);
  }
}
