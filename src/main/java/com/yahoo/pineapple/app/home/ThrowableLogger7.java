package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared instance. Every item must be a Throwable, or the cast throws.
 */
final class ThrowableLogger7 implements Consumer {
  private static final ThrowableLogger7 INSTANCE = new ThrowableLogger7();

  private ThrowableLogger7() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    f.a.a_2.a((Throwable) p1);
  }
}
