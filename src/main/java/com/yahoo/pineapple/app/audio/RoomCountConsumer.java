package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

/**
 * Passes each emitted Integer to RoomSessionManager.access$3900 with the presenter. An item of any
 * other type fails the cast.
 */
final class RoomCountConsumer implements Consumer {
  private final RoomSessionManager presenter;

  private RoomCountConsumer(RoomSessionManager presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(RoomSessionManager presenter) {
    return new RoomCountConsumer(presenter);
  }

  @Override
  public void accept(Object count) throws Exception {
    RoomSessionManager.access$3900(presenter,(Integer) count);
  }
}
