/*
 * Success callback that copies an emitted List into an ImmutableList and passes it to the
 * presenter's setOnlineFriends.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ListUpdateConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private ListUpdateConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new ListUpdateConsumer(presenter);
  }

  @Override
  public void accept(Object object) throws Exception {
    presenter.setOnlineFriends(com.google.common.collect.ImmutableList.copyOf((List) object));
  }
}
