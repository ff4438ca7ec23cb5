/*
 * Ignores each emitted value and logs the same fixed info message through Timber; it holds no
 * state, so one INSTANCE is shared.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class IntConsumer implements Consumer {
  private static final IntConsumer INSTANCE = new IntConsumer();

  private IntConsumer() {
  }

  public static Consumer instance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object value) throws Exception {
    Timber.i("Current room left room.");
  }
}
