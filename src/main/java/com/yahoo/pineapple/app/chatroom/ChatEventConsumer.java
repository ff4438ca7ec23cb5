/*
 * An RxJava Consumer bound to one ChatRoomFragment; it casts each item to PlaybackEvent.Progress
 * and passes the fragment and item to ChatRoomFragment.lambda$observeInput$2. A different item
 * type fails the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import com.yahoo.pineapple.util.event.PlaybackEvent;

import io.reactivex.functions.Consumer;

final class ChatEventConsumer implements Consumer {
    private ChatEventConsumer(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Consumer of(ChatRoomFragment owner) {
        return new ChatEventConsumer(owner);
    }

    @Override
    public void accept(Object value) throws Exception {
        ChatRoomFragment.lambda$observeInput$2(owner, (PlaybackEvent.Progress)value);
    }
}
