package com.yahoo.pineapple.app.chatroom;

import com.bumptech.glide.g.b.j;

import io.reactivex.d.g;

/**
 * Hands each j value with the owner to the fragment; other types throw ClassCastException.
 */
final class TargetConsumer implements g {
    private TargetConsumer(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static g of(ChatRoomFragment owner) {
        return new TargetConsumer(owner);
    }

    @Override
    public void accept(Object value) throws Exception {
        ChatRoomFragment.lambda$initializeRequests$75(owner, (j)value);
    }
}
