/*
 * Handles a participant who joined. When the owner has a current room, the participant is added to
 * it and a Login event with the captured userId and that room's id is emitted. Whether or not
 * there is a room, the TokBox service is switched to foreground mode and RoomUpdated is emitted.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

final class HomeItemConsumer implements Consumer {
    private final RoomSessionManager owner;
    private final String userId;

    private HomeItemConsumer(RoomSessionManager owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    public static Consumer create(RoomSessionManager owner, String userId) {
        return new HomeItemConsumer(owner, userId);
    }

    @Override
    public void accept(Object arg) throws Exception {
        RoomParticipant participant = (RoomParticipant) arg;
        if (this.owner.currentRoom != null) {
            this.owner.currentRoom.addParticipant(participant);
            this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Login(this.userId, this.owner.currentRoom.getRoomId()));
        }
        com.yahoo.pineapple.app.service.TokBoxService.startForegroundMode(this.owner.application);
        this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.RoomUpdated());
    }
}
