/*
 * An RxJava Function bound to one ChatRoomFragment; it casts each input to Boolean and returns
 * what ChatRoomFragment.lambda$initializeTiles$55 gives for the fragment and that value.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class PlaybackResultMapper implements Function {
    private PlaybackResultMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Function of(ChatRoomFragment owner) {
        return new PlaybackResultMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$initializeTiles$55(owner, (Boolean)input);
    }
}
