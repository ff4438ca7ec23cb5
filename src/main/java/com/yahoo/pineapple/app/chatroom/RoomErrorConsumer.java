/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that sends each Throwable to the fragment's
 * showError method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class RoomErrorConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private RoomErrorConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new RoomErrorConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // Any item that is not a Throwable makes this cast throw ClassCastException.
        owner.showError((Throwable)object);
    }
}
