package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;

import io.reactivex.functions.Function;

/**
 * The listener is fixed at creation. Each RoomParticipants emission is mapped with it by
 * RoomSessionManager.access$3600 on the owner, and the result is returned unchanged.
 */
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
        return RoomSessionManager.access$3600(this.owner, this.listener, (RoomParticipants) arg);
    }
}
