/*
 * Ignores the emitted value, whatever it is, and emits a RoomUpdated event on the owner's event
 * bus for each item received.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

final class OptionalConsumerSink implements Consumer {
    private final RoomSessionManager owner;

    private OptionalConsumerSink(RoomSessionManager owner) {
        this.owner = owner;
    }

    public static Consumer create(RoomSessionManager owner) {
        return new OptionalConsumerSink(owner);
    }

    @Override
    public void accept(Object arg) throws Exception {
        this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.RoomUpdated());
    }
}
