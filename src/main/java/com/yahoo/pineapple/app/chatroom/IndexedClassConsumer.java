/*
 * An RxJava Consumer that captures a ChatRoomFragment and an int index when created; each item is
 * cast to Class and passed with both to ChatRoomFragment.lambda$processInput$10, so each index
 * needs its own instance.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class IndexedClassConsumer implements Consumer {
    private IndexedClassConsumer(ChatRoomFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    private final ChatRoomFragment owner;
    private final int index;

    public static Consumer of(ChatRoomFragment owner, int index) {
        return new IndexedClassConsumer(owner, index);
    }

    @Override
    public void accept(Object value) throws Exception {
        ChatRoomFragment.lambda$processInput$10(owner, index, (Class)value);
    }
}
