/*
 * Stream completion callback that binds the presenter's view to the presenter again as its data
 * source.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.functions.Action;

final class ClearDataAction implements Action {
  private final NavigationPresenter presenter;

  private ClearDataAction(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action create(NavigationPresenter presenter) {
    return new ClearDataAction(presenter);
  }

  @Override
  public void run() throws Exception {
    presenter.view.bindDataSource(presenter);
  }
}
