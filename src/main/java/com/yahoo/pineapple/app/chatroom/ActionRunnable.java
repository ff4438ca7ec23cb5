package com.yahoo.pineapple.app.chatroom;

import io.reactivex.d.a_2;

/**
 * Calls the fragment's action with the owner on every run(); it holds no other state.
 */
final class ActionRunnable implements a_2 {
    private ActionRunnable(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static a_2 of(ChatRoomFragment owner) {
        return new ActionRunnable(owner);
    }

    @Override
    public void run() throws Exception {
        ChatRoomFragment.lambda$setupTestInterface$35(owner);
    }
}
