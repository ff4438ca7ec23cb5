/*
 * An RxJava Consumer holding a ChatRoomFragment and an int index fixed at creation; each item is
 * passed uncast, together with both, to ChatRoomFragment.lambda$processInput$13, so it accepts any
 * item type.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class IndexedValueConsumer implements Consumer {
    private IndexedValueConsumer(ChatRoomFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    private final ChatRoomFragment owner;
    private final int index;

    public static Consumer of(ChatRoomFragment owner, int index) {
        return new IndexedValueConsumer(owner, index);
    }

    @Override
    public void accept(Object value) throws Exception {
        ChatRoomFragment.lambda$processInput$13(owner, index, value);
    }
}
