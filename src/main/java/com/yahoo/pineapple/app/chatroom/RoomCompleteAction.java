/*
 * RxJava Action bound to one ChatRoomFragment that calls the fragment's onComplete method each
 * time it runs.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Action;

final class RoomCompleteAction implements Action {
    private final ChatRoomFragment owner;

    private RoomCompleteAction(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Action of(@NonNull final ChatRoomFragment owner) {
        // Each call creates a new Action that holds a strong reference to the fragment.
        return new RoomCompleteAction(owner);
    }

    @Override
    public void run() throws Exception {
        owner.onComplete();
    }
}
