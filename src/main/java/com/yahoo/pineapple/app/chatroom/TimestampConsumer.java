/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that passes each emitted Long to the fragment's
 * updateTimestamp method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;

final class TimestampConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private TimestampConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new TimestampConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // If the item is not a Long, for example an Integer, this cast throws ClassCastException.
        owner.updateTimestamp((Long)object);
    }
}
