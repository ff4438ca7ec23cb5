/*
 * Reacts to each emitted event by calling resetState on the captured presenter; the event's
 * contents are never read.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class RoomEventConsumer implements Consumer {
  private final RoomSessionManager presenter;

  private RoomEventConsumer(RoomSessionManager presenter) {
    this.presenter = presenter;
  }

  public static Consumer create(RoomSessionManager presenter) {
    return new RoomEventConsumer(presenter);
  }

  @Override
  public void accept(Object event) throws Exception {
    presenter.resetState();
  }
}
