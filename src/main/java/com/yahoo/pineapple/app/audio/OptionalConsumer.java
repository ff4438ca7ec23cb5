/*
 * Stores the RoomContent from each present Optional into the owner's roomContent. An absent
 * Optional leaves the previous content in place instead of clearing it.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

final class OptionalConsumer implements Consumer {
    private final RoomSessionManager owner;

    private OptionalConsumer(RoomSessionManager owner) {
        this.owner = owner;
    }

    public static Consumer create(RoomSessionManager owner) {
        return new OptionalConsumer(owner);
    }

    @Override
    public void accept(Object arg) throws Exception {
        com.google.common.base.Optional optional = (com.google.common.base.Optional) arg;
        if (optional.isPresent()) {
            this.owner.roomContent = (com.yahoo.pineapple.model.RoomContent) optional.get();
        }
    }
}
