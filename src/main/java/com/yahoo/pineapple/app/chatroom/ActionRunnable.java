/*
 * An RxJava Action bound to one ChatRoomFragment; each run() passes that fragment to
 * ChatRoomFragment.lambda$setupTestInterface$35, and anything that throws propagates to the
 * caller.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Action;

final class ActionRunnable implements Action {
    private ActionRunnable(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Action of(ChatRoomFragment owner) {
        return new ActionRunnable(owner);
    }

    @Override
    public void run() throws Exception {
        ChatRoomFragment.lambda$setupTestInterface$35(owner);
    }
}
