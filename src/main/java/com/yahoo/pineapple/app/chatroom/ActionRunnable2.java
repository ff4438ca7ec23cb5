/*
 * An RxJava Action bound to one ChatRoomFragment; each run() hands that fragment to
 * ChatRoomFragment.lambda$setupTestInterface$37, and any exception propagates to the caller.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Action;

final class ActionRunnable2 implements Action {
    private ActionRunnable2(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Action of(ChatRoomFragment owner) {
        return new ActionRunnable2(owner);
    }

    @Override
    public void run() throws Exception {
        ChatRoomFragment.lambda$setupTestInterface$37(owner);
    }
}
