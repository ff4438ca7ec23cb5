package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Consumer;

/**
 * Forwards each emitted value to ChatFragment.access$3700 for the fragment captured at creation. A
 * non-Boolean value throws ClassCastException.
 */
final class ChatStateConsumer implements Consumer {
    private final ChatFragment owner;

    private ChatStateConsumer(ChatFragment owner) {
        this.owner = owner;
    }

    public static Consumer create(ChatFragment owner) {
        return new ChatStateConsumer(owner);
    }

    @Override
    public void accept(Object arg) throws Exception {
        ChatFragment.access$3700(owner, (Boolean) arg);
    }
}
