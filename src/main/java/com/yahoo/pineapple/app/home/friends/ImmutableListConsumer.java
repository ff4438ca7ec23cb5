/*
 * Success callback that stores an emitted ImmutableList as the presenter's recent items.
 */
package com.yahoo.pineapple.app.home.friends;

import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Consumer;

final class ImmutableListConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private ImmutableListConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new ImmutableListConsumer(presenter);
  }

  @Override
  public void accept(Object object) throws Exception {
    presenter.setRecentItems((ImmutableList) object);
  }
}
