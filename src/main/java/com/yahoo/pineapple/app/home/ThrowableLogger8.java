package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * One stateless instance is shared by every caller. Items are cast to Throwable.
 */
final class ThrowableLogger8 implements Consumer {
  private static final ThrowableLogger8 INSTANCE = new ThrowableLogger8();

  private ThrowableLogger8() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    f.a.a_2.a((Throwable) p1);
  }
}
