/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that hands each Event.Retry to the fragment's
 * onItemRemoved method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.util.event.Event;
import io.reactivex.functions.Consumer;

final class ItemRemovalConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ItemRemovalConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new ItemRemovalConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // The cast throws ClassCastException if the item is not an Event.Retry.
        owner.onItemRemoved((Event.Retry)object);
    }
}
