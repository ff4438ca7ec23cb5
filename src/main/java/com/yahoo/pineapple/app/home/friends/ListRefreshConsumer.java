/*
 * Success callback that converts an emitted List to an ImmutableList and hands it to the
 * presenter's setVideoList.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ListRefreshConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private ListRefreshConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new ListRefreshConsumer(presenter);
  }

  @Override
  public void accept(Object object) throws Exception {
    presenter.setVideoList(com.google.common.collect.ImmutableList.copyOf((List) object));
  }
}
