/*
 * An RxJava Action that captures a ChatRoomFragment and a name string when created; each run()
 * forwards both to ChatRoomFragment.lambda$tearDownTestInterface$44, and any exception propagates.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Action;

final class NamedActionRunnable implements Action {
    private NamedActionRunnable(ChatRoomFragment owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    private final ChatRoomFragment owner;
    private final String name;

    public static Action of(ChatRoomFragment owner, String name) {
        return new NamedActionRunnable(owner, name);
    }

    @Override
    public void run() throws Exception {
        ChatRoomFragment.lambda$tearDownTestInterface$44(owner, name);
    }
}
