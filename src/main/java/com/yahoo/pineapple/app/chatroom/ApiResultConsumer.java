/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that forwards each Event.Query2 item to the
 * fragment's onApiResult method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.util.event.Event;
import io.reactivex.functions.Consumer;

final class ApiResultConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ApiResultConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new ApiResultConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // If the stream emits an item that is not a Query2, this cast throws ClassCastException
        // out of accept.
        owner.onApiResult((Event.Query2)object);
    }
}
