/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that hands each emitted Boolean to the
 * fragment's onActive method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class ActiveConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ActiveConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        // Each call builds a new adapter that holds a strong reference to the given fragment.
        return new ActiveConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        owner.onActive((Boolean)object);
    }
}
