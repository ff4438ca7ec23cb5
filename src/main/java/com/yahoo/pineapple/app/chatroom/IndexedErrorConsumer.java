/*
 * An RxJava Consumer that captures a ChatRoomFragment and an int index when created; each error is
 * cast to Throwable and forwarded with both to ChatRoomFragment.lambda$processInput$11, so each
 * index needs its own instance.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class IndexedErrorConsumer implements Consumer {
    private IndexedErrorConsumer(ChatRoomFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    private final ChatRoomFragment owner;
    private final int index;

    public static Consumer of(ChatRoomFragment owner, int index) {
        return new IndexedErrorConsumer(owner, index);
    }

    @Override
    public void accept(Object error) throws Exception {
        ChatRoomFragment.lambda$processInput$11(owner, index, (Throwable)error);
    }
}
