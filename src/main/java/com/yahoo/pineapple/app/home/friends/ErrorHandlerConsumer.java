/*
 * Error callback that logs the received throwable.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorHandlerConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private ErrorHandlerConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new ErrorHandlerConsumer(presenter);
  }

  @Override
  public void accept(Object object) throws Exception {
    Timber.e((Throwable) object);
  }
}
