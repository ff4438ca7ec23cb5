package com.yahoo.pineapple.app.chatroom;

import io.reactivex.d.g;

/**
 * The index is fixed at creation and sent with every Throwable, so each index needs its own
 * instance.
 */
final class IndexedErrorHandler implements g {
    private IndexedErrorHandler(ChatRoomFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    private final ChatRoomFragment owner;
    private final int index;

    public static g of(ChatRoomFragment owner, int index) {
        return new IndexedErrorHandler(owner, index);
    }

    @Override
    public void accept(Object error) throws Exception {
        ChatRoomFragment.lambda$processInput$14(owner, index, (Throwable)error);
    }
}
