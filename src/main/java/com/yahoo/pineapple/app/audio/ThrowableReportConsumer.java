package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Holds no state, so one INSTANCE is shared. Each error is cast to Throwable and passed to
 * Timber.e.
 */
final class ThrowableReportConsumer implements Consumer {
  private static final ThrowableReportConsumer INSTANCE = new ThrowableReportConsumer();

  private ThrowableReportConsumer() {
  }

  public static Consumer instance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object error) {
    Timber.e((Throwable) error);
  }
}
