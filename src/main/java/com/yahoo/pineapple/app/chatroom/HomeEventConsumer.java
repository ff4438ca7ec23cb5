/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that forwards each RoomParticipants item to the
 * fragment's handleHomeEvent method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import io.reactivex.functions.Consumer;

final class HomeEventConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private HomeEventConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new HomeEventConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // If the stream emits anything other than RoomParticipants, this cast throws
        // ClassCastException out of accept.
        owner.handleHomeEvent((RoomParticipants)object);
    }
}
