/*
 * An RxJava Consumer bound to one ChatRoomFragment; it casts each received value to Throwable and
 * passes it with the fragment to ChatRoomFragment.lambda$processInput$8.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer {
    private ErrorConsumer(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Consumer of(ChatRoomFragment owner) {
        return new ErrorConsumer(owner);
    }

    @Override
    public void accept(Object error) throws Exception {
        ChatRoomFragment.lambda$processInput$8(owner, (Throwable)error);
    }
}
