package com.yahoo.pineapple.app.search;

import io.reactivex.d.g;

/**
 * Behaves like ErrorLogger. Every value it receives must be a Throwable.
 */
final class ThrowableLogger implements g {

  private static final ThrowableLogger INSTANCE = new ThrowableLogger();

  private ThrowableLogger() {
  }

  public static g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object value) {
    f.a.a_2.a((Throwable) value);
  }
}
