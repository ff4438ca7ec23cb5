/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that forwards each Event.Search item to the
 * fragment's onList method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.util.event.Event;
import io.reactivex.functions.Consumer;

final class ListConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ListConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new ListConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // Any item that is not an Event.Search fails this cast with ClassCastException.
        owner.onList((Event.Search)object);
    }
}
