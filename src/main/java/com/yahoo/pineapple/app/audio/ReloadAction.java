/*
 * When run, clears the owner's pendingVideoId; the field is set to null each time.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Action;

final class ReloadAction implements Action {
    private final RoomSessionManager owner;

    private ReloadAction(RoomSessionManager owner) {
        this.owner = owner;
    }

    public static Action create(RoomSessionManager owner) {
        return new ReloadAction(owner);
    }

    @Override
    public void run() throws Exception {
        this.owner.pendingVideoId = null;
    }
}
