package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Action;

/**
 * Holds no presenter, so the static access$5100 runs without any instance argument.
 */
final class RoomResetAction implements Action {
  private static final RoomResetAction INSTANCE = new RoomResetAction();

  private RoomResetAction() {
  }

  public static Action instance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    // the content was sent; nothing is left to do when the stream completes
  }
}
