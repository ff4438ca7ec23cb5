/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that hands each emitted Boolean to the
 * fragment's onToggle method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class ToggleConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ToggleConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        // Each call creates a new adapter holding a strong reference to the fragment.
        return new ToggleConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        owner.onToggle((Boolean)object);
    }
}
