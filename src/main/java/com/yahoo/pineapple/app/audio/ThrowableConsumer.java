/*
 * Ignores the error it receives and logs the fixed message "Failed to leave room!", so the
 * Throwable's own message and stack trace are not recorded.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableConsumer implements Consumer {
  private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

  private ThrowableConsumer() {
  }

  public static Consumer instance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object error) throws Exception {
    Timber.e("Failed to leave room!");
  }
}
