package com.yahoo.pineapple.app.chatroom;

import io.reactivex.d.h;

/**
 * Maps each Class value through the fragment with the owner; other inputs throw
 * ClassCastException.
 */
final class ClassMapper implements h {
    private ClassMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static h of(ChatRoomFragment owner) {
        return new ClassMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$processInput$9(owner, (Class)input);
    }
}
