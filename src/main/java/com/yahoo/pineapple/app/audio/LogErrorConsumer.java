package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Holds no state, so one INSTANCE is shared. Each error is cast to Throwable and passed to
 * Timber.e.
 */
final class LogErrorConsumer implements Consumer {
  private static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

  private LogErrorConsumer() {
  }

  public static Consumer instance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object error) {
    Timber.e((Throwable) error);
  }
}
