/*
 * Maps joined-room data to a Completable and returns failures as error Completables instead of
 * throwing. Data for the current room whose position is not higher is rejected: if the current
 * position is 4, an incoming 4 fails and a 5 passes; a different room id passes whatever its
 * position. An empty tag also fails. On success, the room becomes current, is pushed to
 * roomSubject, has its position saved on the current user, and a session starts with a weak
 * reference to the listener.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;

import io.reactivex.functions.Function;

final class HomeItemMapper implements Function {
    private final RoomSessionManager owner;
    private final TokboxListener listener;

    private HomeItemMapper(RoomSessionManager owner, TokboxListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public static Function create(RoomSessionManager owner, TokboxListener listener) {
        return new HomeItemMapper(owner, listener);
    }

    @Override
    public Object apply(Object arg) throws Exception {
        RoomParticipants room = (RoomParticipants) arg;
        if (this.owner.currentRoom != null && room.getRoomId().equals(this.owner.currentRoom.getRoomId())
                && room.getPosition() <= this.owner.currentRoom.getPosition()) {
            return io.reactivex.Completable.error(new Exception("Stale connection with lower room sequence number. We just fall through."));
        }
        if (android.text.TextUtils.isEmpty(room.getTag())) {
            return io.reactivex.Completable.error(new Exception("Failed to join room with friend!"));
        }
        // Assigned before roomSubject emits, so anything reacting to that emission already sees
        // the new room in currentRoom.
        this.owner.currentRoom = room;
        this.owner.roomSubject.onNext(room);
        com.yahoo.pineapple.model.User.getCurrentUser().setRoomSequenceNumber(room.getPosition());
        this.owner.startRoomSession(new java.lang.ref.WeakReference<>(this.listener));
        return io.reactivex.Completable.complete();
    }
}
