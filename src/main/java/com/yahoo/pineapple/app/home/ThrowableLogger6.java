package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Holds no state, so one instance suffices. Non-Throwable items throw ClassCastException.
 */
final class ThrowableLogger6 implements Consumer {
  private static final ThrowableLogger6 INSTANCE = new ThrowableLogger6();

  private ThrowableLogger6() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    f.a.a_2.a((Throwable) p1);
  }
}
