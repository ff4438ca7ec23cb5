package com.yahoo.pineapple.app.chatroom;

import com.bumptech.glide.request.target.Target;

import io.reactivex.functions.Function;

/**
 * An RxJava Function bound to one ChatRoomFragment; it casts each input to a Glide Target and
 * returns the result of ChatRoomFragment.lambda$initializeRequests$73 for the fragment and target.
 */
final class TargetVisibilityMapper implements Function {
    private TargetVisibilityMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Function of(ChatRoomFragment owner) {
        return new TargetVisibilityMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$initializeRequests$73(owner, (Target)input);
    }
}
