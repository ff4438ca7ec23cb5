/*
 * On each emitted count, logs the leave, stores the count as the current user's room sequence
 * number when getCurrentUser is not null, and reports the leave to roomTracker for the presenter's
 * current room.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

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
    Timber.i("Current room left room.");
    if (com.yahoo.pineapple.model.User.getCurrentUser() != null) {
      // The count must be an Integer, or the cast throws before the leave is reported.
      com.yahoo.pineapple.model.User.getCurrentUser().setRoomSequenceNumber((Integer) count);
    }
    com.yahoo.pineapple.app.home.model.RoomParticipants room = presenter.getCurrentRoom();
    // When there is no current room or the room has no id, an empty string is reported as the id.
    presenter.roomTracker.logLeaveRoom(room != null && room.getRoomId() != null ? room.getRoomId() : "", 0);
  }
}
