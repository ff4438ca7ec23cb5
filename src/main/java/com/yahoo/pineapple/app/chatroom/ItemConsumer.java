/*
 * Adapts a ChatRoomFragment to an RxJava Consumer that sends each Event.ScreenShotDetected to the
 * fragment's onScreenShot method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.util.event.Event;
import io.reactivex.functions.Consumer;

final class ItemConsumer implements Consumer {
    private final ChatRoomFragment owner;

    private ItemConsumer(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Consumer of(@NonNull final ChatRoomFragment owner) {
        return new ItemConsumer(owner);
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // An item of any other event type makes this cast throw ClassCastException.
        owner.onScreenShot((Event.ScreenShotDetected)object);
    }
}
