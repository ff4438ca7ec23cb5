package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

/**
 * Forwards each emitted android.support.v4.util.Pair to RoomSessionManager.access$6300 on the owner
 * captured at creation.
 */
final class PairConsumer implements Consumer {
    private final RoomSessionManager owner;

    private PairConsumer(RoomSessionManager owner) {
        this.owner = owner;
    }

    public static Consumer create(RoomSessionManager owner) {
        return new PairConsumer(owner);
    }

    @Override
    public void accept(Object arg) throws Exception {
        RoomSessionManager.access$6300(this.owner, (android.support.v4.util.Pair) arg);
    }
}
