package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Holds no state, so a single instance is shared. Non-Throwable items fail the cast.
 */
final class ThrowableLogger2 implements Consumer {
  private static final ThrowableLogger2 INSTANCE = new ThrowableLogger2();

  private ThrowableLogger2() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    f.a.a_2.a((Throwable) p1);
  }
}
