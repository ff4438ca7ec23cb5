/*
 * Stateless, shared error callback for ProfilePresenter's profile load; it logs the Throwable
 * through Timber and throws ClassCastException on other input.
 */
package com.yahoo.pineapple.app.profile.presenter;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class LogErrorConsumer implements Consumer {
  private static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

  private LogErrorConsumer() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void accept(Object e) {
      Timber.e((Throwable)e);
  }

}
