/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that hands each emitted Boolean to the
 * fragment's onStatus method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class StatusConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private StatusConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        // Each call returns a new adapter that keeps a strong reference to the fragment.
        return new StatusConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        owner.onStatus((Boolean)object);
    }
}
