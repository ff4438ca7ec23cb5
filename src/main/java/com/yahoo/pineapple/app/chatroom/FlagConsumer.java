/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that passes each emitted Boolean to the
 * fragment's setFlag method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class FlagConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private FlagConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        // Each call returns a new adapter that holds a strong reference to the fragment.
        return new FlagConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        owner.setFlag((Boolean)object);
    }
}
