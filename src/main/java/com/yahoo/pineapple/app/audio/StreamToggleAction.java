/*
 * When run, sends an unlock signal to the current room's tag, marks the owner's room as unlocked,
 * and emits Update("You", false, streaming). Without a TokBox session, it only logs an error and
 * roomLocked keeps its value.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Action;
import timber.log.Timber;

final class StreamToggleAction implements Action {
    private final RoomSessionManager owner;
    private final boolean streaming;

    private StreamToggleAction(RoomSessionManager owner, boolean streaming) {
        this.owner = owner;
        this.streaming = streaming;
    }

    public static Action create(RoomSessionManager owner, boolean streaming) {
        return new StreamToggleAction(owner, streaming);
    }

    @Override
    public void run() throws Exception {
        if (this.owner.tokBoxSession != null) {
            // currentRoom must be non-null here, since its tag addresses the signal.
            this.owner.tokBoxSession.sendSignal(this.owner.currentRoom.getTag(), new com.yahoo.pineapple.model.LockRoomSignal(false));
            this.owner.roomLocked = false;
            this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Update("You", false, this.streaming));
            Timber.i("Sent unlock room signal");
        } else {
            Timber.e("We lost session while unlocking room");
        }
    }
}
