/*
 * Stateless RxJava Consumer that passes each RoomContent to the static
 * ChatRoomFragment.onRoomContent without needing a fragment instance.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.model.RoomContent;
import io.reactivex.functions.Consumer;

final class RoomContentSink implements Consumer {
    private static final RoomContentSink INSTANCE = new RoomContentSink();

    private RoomContentSink() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // If the item is not a RoomContent, this cast throws ClassCastException.
        ChatRoomFragment.onRoomContent((RoomContent)object);
    }
}
