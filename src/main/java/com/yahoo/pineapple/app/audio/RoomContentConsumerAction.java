/*
 * Ignores the emitted value and stores the RoomContent captured at creation into the owner's
 * roomContent. Every emission writes that same object again.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Consumer;

final class RoomContentConsumerAction implements Consumer {
    private final RoomSessionManager owner;
    private final RoomContent content;

    private RoomContentConsumerAction(RoomSessionManager owner, RoomContent content) {
        this.owner = owner;
        this.content = content;
    }

    public static Consumer create(RoomSessionManager owner, RoomContent content) {
        return new RoomContentConsumerAction(owner, content);
    }

    @Override
    public void accept(Object arg) throws Exception {
        this.owner.roomContent = this.content;
    }
}
