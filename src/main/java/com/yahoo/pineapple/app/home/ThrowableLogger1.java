/*
 * Shared stateless consumer that logs each received Throwable at error level through Timber,
 * reaching whichever Timber trees are planted.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger1 implements Consumer {
  private static final ThrowableLogger1 INSTANCE = new ThrowableLogger1();

  private ThrowableLogger1() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
