package com.yahoo.pineapple.app.chatroom;

import com.bumptech.glide.g.b.j;

import io.reactivex.d.h;

/**
 * Passes each j value with the owner to a fragment handler; other types throw ClassCastException.
 */
final class TargetErrorMapper implements h {
    private TargetErrorMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static h of(ChatRoomFragment owner) {
        return new TargetErrorMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$initializeRequests$70(owner, (j)input);
    }
}
