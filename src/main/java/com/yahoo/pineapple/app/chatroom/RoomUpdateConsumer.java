/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that forwards each Event.Navigation item to the
 * fragment's onNavigation method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.util.event.Event;
import io.reactivex.functions.Consumer;

final class RoomUpdateConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private RoomUpdateConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new RoomUpdateConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // An item that is not an Event.Navigation fails this cast with ClassCastException, which
        // is thrown out of accept.
        owner.onNavigation((Event.Navigation)object);
    }
}
