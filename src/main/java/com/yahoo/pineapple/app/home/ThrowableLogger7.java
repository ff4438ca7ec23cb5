/*
 * Reusable error sink: every item is cast to Throwable and logged through Timber.e, reaching only
 * the trees that have been planted.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger7 implements Consumer {
  private static final ThrowableLogger7 INSTANCE = new ThrowableLogger7();

  private ThrowableLogger7() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object p1) {
    Timber.e((Throwable) p1);
  }
}
