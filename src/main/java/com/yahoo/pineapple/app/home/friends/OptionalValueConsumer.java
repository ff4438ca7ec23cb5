/*
 * Success callback that passes an emitted Optional to the presenter's setSelectedVideo.
 */
package com.yahoo.pineapple.app.home.friends;

import com.google.common.base.Optional;

import io.reactivex.functions.Consumer;

final class OptionalValueConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private OptionalValueConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new OptionalValueConsumer(presenter);
  }

  @Override
  public void accept(Object object) {
    presenter.setSelectedVideo((Optional) object);
  }
}
