package com.yahoo.pineapple.app.chatroom;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.d.g;

/**
 * Hands each value with the owner to the fragment; values must be RoomContent or the cast throws.
 */
final class RoomContentConsumer implements g {
    private RoomContentConsumer(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static g of(ChatRoomFragment owner) {
        return new RoomContentConsumer(owner);
    }

    @Override
    public void accept(Object value) throws Exception {
        ChatRoomFragment.lambda$processInput$17(owner, (RoomContent)value);
    }
}
