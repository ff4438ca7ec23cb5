/*
 * An RxJava Function bound to one ChatRoomFragment; it casts each input to Boolean and returns
 * what ChatRoomFragment.lambda$initializeTiles$54 gives for the fragment and that value.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class BooleanResultMapper implements Function {
    private BooleanResultMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Function of(ChatRoomFragment owner) {
        return new BooleanResultMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$initializeTiles$54(owner, (Boolean)input);
    }
}
