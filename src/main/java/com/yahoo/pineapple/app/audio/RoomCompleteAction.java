/*
 * When the stream it is attached to completes, stamps the current time as the last offline time on
 * the presenter's clock and sets the presenter's firstEntry back to true.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Action;

final class RoomCompleteAction implements Action {
  private final RoomSessionManager presenter;

  private RoomCompleteAction(RoomSessionManager presenter) {
    this.presenter = presenter;
  }

  public static Action create(RoomSessionManager presenter) {
    return new RoomCompleteAction(presenter);
  }

  @Override
  public void run() throws Exception {
    presenter.clock.setLastTimeUserBecameOffline(new java.util.Date());
    presenter.firstEntry = true;
  }
}
