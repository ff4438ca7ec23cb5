package com.yahoo.pineapple.app.chatroom;

import com.bumptech.glide.request.target.Target;

import io.reactivex.functions.Function;

/**
 * An RxJava Function bound to one ChatRoomFragment; it casts each input to a Glide Target and
 * returns the result of ChatRoomFragment.lambda$initializeRequests$74 for the fragment and target.
 */
final class TargetSourceMapper implements Function {
    private TargetSourceMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Function of(ChatRoomFragment owner) {
        return new TargetSourceMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$initializeRequests$74(owner, (Target)input);
    }
}
