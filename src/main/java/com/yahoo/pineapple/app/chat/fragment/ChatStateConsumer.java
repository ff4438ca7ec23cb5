package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Consumer;

/**
 * Forwards each emitted value to onContactsPermissionResult of the fragment captured at creation. A
 * non-Boolean value throws ClassCastException.
 */
final class ChatStateConsumer implements Consumer {
    private final FindFriendsFragment owner;

    private ChatStateConsumer(FindFriendsFragment owner) {
        this.owner = owner;
    }

    public static Consumer create(FindFriendsFragment owner) {
        return new ChatStateConsumer(owner);
    }

    @Override
    public void accept(Object arg) throws Exception {
        owner.onContactsPermissionResult((Boolean) arg);
    }
}
