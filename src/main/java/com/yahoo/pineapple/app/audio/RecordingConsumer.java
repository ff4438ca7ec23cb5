/*
 * Applies each Boolean from the locked stream. capturing is set before startCapture or stopCapture
 * runs, because both methods read it; for example, false with no recording request lets
 * stopCapture destroy the capturer.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

final class RecordingConsumer implements Consumer {
    private final AudioController owner;

    private RecordingConsumer(AudioController owner) {
        this.owner = owner;
    }

    public static Consumer create(AudioController owner) {
        return new RecordingConsumer(owner);
    }

    @Override
    public void accept(Object arg) throws Exception {
        boolean recording = (boolean) arg;
        owner.capturing.set(recording);
        if (recording) {
            owner.startCapture();
        } else {
            owner.stopCapture();
        }
    }
}
