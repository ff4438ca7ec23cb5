/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that forwards each emitted Pair to the
 * fragment's onUser method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import io.reactivex.functions.Consumer;

final class UserConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private UserConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new UserConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // The raw Pair is passed on without checking its element types. A non-Pair item makes this
        // cast throw ClassCastException.
        owner.onUser((Pair)object);
    }
}
