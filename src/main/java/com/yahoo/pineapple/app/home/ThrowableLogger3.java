/*
 * Error-handling consumer reused as a singleton: it casts the received item to Throwable and hands
 * it to Timber for error logging.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger3 implements Consumer {
  private static final ThrowableLogger3 INSTANCE = new ThrowableLogger3();

  private ThrowableLogger3() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
