package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

import io.reactivex.functions.Function;

/**
 * Keeps its owner so that each RoomParticipants emission is mapped by
 * RoomSessionManager.access$3400 on that instance.
 */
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
        return RoomSessionManager.access$3400(this.owner, (RoomParticipants) arg);
    }
}
