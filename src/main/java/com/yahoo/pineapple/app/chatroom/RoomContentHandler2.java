package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.model.RoomContent;
import io.reactivex.functions.Consumer;

/**
 * Has the same owner type as RoomContentConsumer3, but it calls sendUnpauseSignal instead of
 * sendPauseSignal for each RoomContent.
 */
final class RoomContentHandler2 implements Consumer {
    private final RoomLoadObserver owner;

    private RoomContentHandler2(@NonNull final RoomLoadObserver owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final RoomLoadObserver owner) {
        return new RoomContentHandler2(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        RoomLoadObserver.sendUnpauseSignal(owner, (RoomContent)object);
    }
}
