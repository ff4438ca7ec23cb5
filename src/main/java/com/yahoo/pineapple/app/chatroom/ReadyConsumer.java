/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that passes each emitted Boolean to the
 * fragment's onReady method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class ReadyConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ReadyConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        // Each call creates a new adapter that holds a strong reference to the fragment.
        return new ReadyConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        owner.onReady((Boolean)object);
    }
}
