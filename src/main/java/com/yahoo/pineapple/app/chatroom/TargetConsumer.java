package com.yahoo.pineapple.app.chatroom;

import com.bumptech.glide.request.target.Target;

import io.reactivex.functions.Consumer;

/**
 * An RxJava Consumer bound to one ChatRoomFragment; it casts each item to a Glide Target and
 * passes the fragment and target to ChatRoomFragment.lambda$initializeRequests$75.
 */
final class TargetConsumer implements Consumer {
    private TargetConsumer(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Consumer of(ChatRoomFragment owner) {
        return new TargetConsumer(owner);
    }

    @Override
    public void accept(Object value) throws Exception {
        ChatRoomFragment.lambda$initializeRequests$75(owner, (Target)value);
    }
}
