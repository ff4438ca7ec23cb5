/*
 * Success callback that passes an emitted Optional to the presenter's setSelectedRoom.
 */
package com.yahoo.pineapple.app.home.friends;

import com.google.common.base.Optional;

import io.reactivex.functions.Consumer;

final class OptionalUpdateConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private OptionalUpdateConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new OptionalUpdateConsumer(presenter);
  }

  @Override
  public void accept(Object object) {
    presenter.setSelectedRoom((Optional) object);
  }
}
