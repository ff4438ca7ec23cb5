/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that forwards each emitted item to the
 * fragment's onResponse method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class ResponseConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ResponseConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new ResponseConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // The item is passed on without a cast, so this adapter accepts any type. Checking the
        // type is left to onResponse.
        owner.onResponse(object);
    }
}
