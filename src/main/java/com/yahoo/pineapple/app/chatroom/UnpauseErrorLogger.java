package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Logs a failure to save the room's video position when it was unpaused from the seek bar.
 */
final class UnpauseErrorLogger implements Consumer {
  private static final UnpauseErrorLogger instance = new UnpauseErrorLogger();

  private UnpauseErrorLogger() {
  }

  public static Consumer instance() {
    return instance;
  }

  @Override
  public void accept(Object error) {
    Timber.e((Throwable) error);
  }
}
