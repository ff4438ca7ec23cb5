package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.model.RoomContent;
import io.reactivex.functions.Consumer;

/**
 * Its owner is the RoomLoadObserver, not the fragment. It routes RoomContent to sendPauseSignal, and any
 * other item type fails the cast.
 */
final class RoomContentConsumer3 implements Consumer {
    private final RoomLoadObserver owner;

    private RoomContentConsumer3(@NonNull final RoomLoadObserver owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final RoomLoadObserver owner) {
        return new RoomContentConsumer3(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        RoomLoadObserver.sendPauseSignal(owner, (RoomContent)object);
    }
}
