/*
 * Completion callback that asks the presenter to show its empty view when there is nothing to
 * display.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.functions.Action;

final class RefreshAction implements Action {
  private final NavigationPresenter presenter;

  private RefreshAction(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action create(NavigationPresenter presenter) {
    return new RefreshAction(presenter);
  }

  @Override
  public void run() {
    presenter.showNilViewIfEmpty();
  }
}
