/*
 * Maps a joined room to a Completable. An empty tag is returned as an error without changing
 * state. Otherwise, the room becomes current and unlocked, is pushed to roomSubject, and has its
 * position saved on the current user.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

import io.reactivex.functions.Function;

final class ResponseMapper implements Function {
    private final RoomSessionManager owner;

    private ResponseMapper(RoomSessionManager owner) {
        this.owner = owner;
    }

    public static Function create(RoomSessionManager owner) {
        return new ResponseMapper(owner);
    }

    @Override
    public Object apply(Object arg) throws Exception {
        RoomParticipants room = (RoomParticipants) arg;
        // relockAfterSwitch is cleared only when the session is not empty; otherwise it keeps its
        // value.
        if (!this.owner.isSessionEmpty()) {
            this.owner.relockAfterSwitch = false;
        }
        if (android.text.TextUtils.isEmpty(room.getTag())) {
            return io.reactivex.Completable.error(new Exception("Failed to connect to empty room!"));
        }
        this.owner.currentRoom = room;
        this.owner.roomLocked = false;
        this.owner.roomSubject.onNext(room);
        com.yahoo.pineapple.model.User.getCurrentUser().setRoomSequenceNumber(room.getPosition());
        // Saved content is uploaded to the new room only when roomContent is set and
        // requestedContentType is NONE; in every other case the result completes at once.
        return this.owner.roomContent != null && this.owner.requestedContentType == com.yahoo.pineapple.model.RoomContent.ContentType.NONE
                ? this.owner.roomService.updateRoomContent(this.owner.roomContent, room.getRoom())
                : io.reactivex.Completable.complete();
    }
}
