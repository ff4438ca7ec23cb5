/*
 * When run, sends a lock signal to the current room's tag, marks the owner's room as locked, and
 * emits Update("You", true, recording). Without a TokBox session, it only logs an error and
 * roomLocked keeps its value.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Action;
import timber.log.Timber;

final class RecordingToggleAction implements Action {
    private final RoomSessionManager owner;
    private final boolean recording;

    private RecordingToggleAction(RoomSessionManager owner, boolean recording) {
        this.owner = owner;
        this.recording = recording;
    }

    public static Action create(RoomSessionManager owner, boolean recording) {
        return new RecordingToggleAction(owner, recording);
    }

    @Override
    public void run() throws Exception {
        if (this.owner.tokBoxSession != null) {
            // currentRoom must be non-null here, since its tag addresses the signal.
            this.owner.tokBoxSession.sendSignal(this.owner.currentRoom.getTag(), new com.yahoo.pineapple.model.LockRoomSignal(true));
            this.owner.roomLocked = true;
            this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Update("You", true, this.recording));
            Timber.i("Sent lock room signal");
        } else {
            Timber.e("We lost session while locking room");
        }
    }
}
