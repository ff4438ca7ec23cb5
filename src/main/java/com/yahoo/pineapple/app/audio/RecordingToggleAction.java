package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Action;

/**
 * The recording flag is fixed at creation. Every run passes that same value to
 * RoomSessionManager.access$5200.
 */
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
        RoomSessionManager.access$5200(this.owner, this.recording);
    }
}
