/*
 * Success callback that passes an emitted ImmutableList to the presenter's setVideoList.
 */
package com.yahoo.pineapple.app.home.friends;

import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Consumer;

final class ImmutableListStoreConsumer implements Consumer {
  private final NavigationPresenter presenter;

  private ImmutableListStoreConsumer(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(NavigationPresenter presenter) {
    return new ImmutableListStoreConsumer(presenter);
  }

  @Override
  public void accept(Object object) {
    presenter.setVideoList((ImmutableList) object);
  }
}
