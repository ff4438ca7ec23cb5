/*
 * An RxJava Consumer bound to one ChatRoomFragment; it casts each item to RoomContent and passes
 * the fragment and item to ChatRoomFragment.lambda$observeInput$5 for handling.
 */
package com.yahoo.pineapple.app.chatroom;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Consumer;

final class RoomContentHandler implements Consumer {
    private RoomContentHandler(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Consumer of(ChatRoomFragment owner) {
        return new RoomContentHandler(owner);
    }

    @Override
    public void accept(Object value) throws Exception {
        ChatRoomFragment.lambda$observeInput$5(owner, (RoomContent)value);
    }
}
