/*
 * Casts incoming items to Throwable and logs them at error priority with Timber; the private
 * constructor leaves getInstance() as the only access.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger8 implements Consumer {
  private static final ThrowableLogger8 INSTANCE = new ThrowableLogger8();

  private ThrowableLogger8() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
