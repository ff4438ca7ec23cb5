/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that hands each emitted Boolean to the
 * fragment's onEnabled method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class EnabledConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private EnabledConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        // Each call creates a new adapter that keeps a strong reference to the fragment.
        return new EnabledConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        owner.onEnabled((Boolean)object);
    }
}
