package com.yahoo.pineapple.app.chatroom;

import com.bumptech.glide.request.target.Target;

import io.reactivex.functions.Function;

/**
 * An RxJava Function bound to one ChatRoomFragment; it casts each input to a Glide Target and
 * returns ChatRoomFragment.lambda$initializeRequests$67 applied to the fragment and target.
 */
final class TargetMapper implements Function {
    private TargetMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Function of(ChatRoomFragment owner) {
        return new TargetMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$initializeRequests$67(owner, (Target)input);
    }
}
