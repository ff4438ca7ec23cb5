/*
 * An RxJava Consumer holding a ChatRoomFragment and an int index fixed at creation; each error it
 * receives is cast to Throwable and handed with both to ChatRoomFragment.lambda$processInput$14.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class IndexedErrorHandler implements Consumer {
    private IndexedErrorHandler(ChatRoomFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    private final ChatRoomFragment owner;
    private final int index;

    public static Consumer of(ChatRoomFragment owner, int index) {
        return new IndexedErrorHandler(owner, index);
    }

    @Override
    public void accept(Object error) throws Exception {
        ChatRoomFragment.lambda$processInput$14(owner, index, (Throwable)error);
    }
}
