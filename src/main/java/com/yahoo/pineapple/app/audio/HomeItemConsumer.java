package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

/**
 * userId is fixed at creation. Each emitted RoomParticipant is passed with it to
 * RoomSessionManager.access$6800 on the owner.
 */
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
        RoomSessionManager.access$6800(this.owner, this.userId, (RoomParticipant) arg);
    }
}
