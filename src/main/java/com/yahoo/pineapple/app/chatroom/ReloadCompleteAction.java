/*
 * RxJava Action bound to one ChatRoomFragment that calls the fragment's onReloadComplete each time
 * it runs.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Action;

final class ReloadCompleteAction implements Action {
    private final ChatRoomFragment owner;

    private ReloadCompleteAction(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Action of(@NonNull final ChatRoomFragment owner) {
        // Each call returns a new Action that keeps a strong reference to the fragment.
        return new ReloadCompleteAction(owner);
    }

    @Override
    public void run() throws Exception {
        owner.onReloadComplete();
    }
}
