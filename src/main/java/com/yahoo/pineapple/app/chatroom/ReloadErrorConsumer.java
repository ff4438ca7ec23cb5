/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that sends each Throwable to the fragment's
 * showReloadError method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class ReloadErrorConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ReloadErrorConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new ReloadErrorConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // The cast throws ClassCastException if the item is not a Throwable.
        owner.showReloadError((Throwable)object);
    }
}
