/*
 * Success callback that copies an emitted List into an ImmutableList and stores it as the
 * presenter's friends.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ListResultConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private ListResultConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new ListResultConsumer(presenter);
  }

  @Override
  public void accept(Object object) throws Exception {
    presenter.setFriends(com.google.common.collect.ImmutableList.copyOf((List) object));
  }
}
