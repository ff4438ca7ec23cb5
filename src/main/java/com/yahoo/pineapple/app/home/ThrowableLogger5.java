package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Stateless, so the single instance is shared. Each item is cast to Throwable.
 */
final class ThrowableLogger5 implements Consumer {
  private static final ThrowableLogger5 INSTANCE = new ThrowableLogger5();

  private ThrowableLogger5() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    f.a.a_2.a((Throwable) p1);
  }
}
