package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Action;

/**
 * The streaming flag is fixed at creation. Every run passes that same value to
 * RoomSessionManager.access$5300.
 */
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
        RoomSessionManager.access$5300(this.owner, this.streaming);
    }
}
