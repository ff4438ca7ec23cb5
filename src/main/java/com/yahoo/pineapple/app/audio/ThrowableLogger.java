/*
 * Holds no state, so one INSTANCE is shared; every error gets the same fixed Timber error line,
 * and the received Throwable is never read or logged.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger implements Consumer {
  private static final ThrowableLogger INSTANCE = new ThrowableLogger();

  private ThrowableLogger() {
  }

  public static Consumer instance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object error) throws Exception {
    Timber.e("Failed to leave room!");
  }
}
