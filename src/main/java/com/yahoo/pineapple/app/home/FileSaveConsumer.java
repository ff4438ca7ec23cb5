/*
 * A consumer that reports exported files on the activity's event bus. It is built with a
 * participant and a file, and for each incoming Pair it emits Event.FilesExported with the
 * participant, the stored file, and the Pair's second element, which must be a File.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import java.io.File;

final class FileSaveConsumer implements io.reactivex.functions.Consumer {
    private final HomeActivity activity;
    private final File file;
    private final RoomParticipant model;
    private FileSaveConsumer(HomeActivity activity, File file, RoomParticipant model) {
        this.activity = activity;
        this.file = file;
        this.model = model;
    }
    public static io.reactivex.functions.Consumer create(HomeActivity activity, File file, RoomParticipant model) {
        return new FileSaveConsumer(activity, file, model);
    }

    @Override public void accept(Object param) throws Exception {
        // The model and file are fixed at creation, so every emission names the same participant
        // and the same first file.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.FilesExported(model, file, (java.io.File) ((android.support.v4.util.Pair) param).second));
    }
}
