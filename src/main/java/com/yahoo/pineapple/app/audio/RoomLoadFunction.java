/*
 * Checks a RoomParticipants update and, if it is accepted, makes it the presenter's current room,
 * publishes it on roomSubject, stores its position as the user's room sequence number and starts a
 * room session that holds the TokboxListener through a weak reference. Rejections are returned as
 * error Completables rather than thrown.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;

import io.reactivex.functions.Function;

final class RoomLoadFunction implements Function {
  private final RoomSessionManager presenter;
  private final TokboxListener dataSource;

  private RoomLoadFunction(RoomSessionManager presenter, TokboxListener dataSource) {
    this.presenter = presenter;
    this.dataSource = dataSource;
  }

  public static Function create(RoomSessionManager presenter, TokboxListener dataSource) {
    return new RoomLoadFunction(presenter, dataSource);
  }

  @Override
  public Object apply(Object participants) throws Exception {
    RoomParticipants room = (RoomParticipants) participants;
    // Rejects repeated and older updates for the same room: with a current position of 5, an
    // update at 5 or 4 errors and one at 6 goes on; a different room id always goes on.
    if (presenter.currentRoom != null && room.getRoomId().equals(presenter.currentRoom.getRoomId())
            && room.getPosition() <= presenter.currentRoom.getPosition()) {
        return io.reactivex.Completable.error(new Exception("Stale connection with lower room sequence number. We just fall through."));
    }
    if (android.text.TextUtils.isEmpty(room.getTag())) {
        return io.reactivex.Completable.error(new Exception("Failed to join room!"));
    }
    // currentRoom is set before roomSubject emits, so subscribers that read presenter.currentRoom
    // see the new room.
    presenter.currentRoom = room;
    presenter.roomSubject.onNext(room);
    com.yahoo.pineapple.model.User.getCurrentUser().setRoomSequenceNumber(room.getPosition());
    presenter.startRoomSession(new java.lang.ref.WeakReference<>(dataSource));
    return io.reactivex.Completable.complete();
  }
}
