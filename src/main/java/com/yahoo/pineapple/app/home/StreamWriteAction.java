/*
 * An Action that, each time it runs, starts the voice recorder writing into the FileOutputStream
 * captured at creation. The action neither opens nor closes that stream, and repeated runs target
 * the same stream.
 */
package com.yahoo.pineapple.app.home;

import java.io.FileOutputStream;

final class StreamWriteAction implements io.reactivex.functions.Action {
    private final HomeActivity activity;
    private final FileOutputStream stream;
    private StreamWriteAction(HomeActivity activity, FileOutputStream stream) {
        this.activity = activity;
        this.stream = stream;
    }
    public static io.reactivex.functions.Action create(HomeActivity activity, FileOutputStream stream) {
        return new StreamWriteAction(activity, stream);
    }

    @Override public void run() throws Exception {
        activity.voiceRecorder.startRecording(stream);
    }
}
