/*
 * Uploads a Parse file with the blocking save call when subscribed and emits that same file
 * instance on success, or the thrown error; ParseRx.saveFile uses it.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseFile;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Implementation of a {@link x} that runs
 * a file save call.
 */
final class FileSaveSubscriber implements SingleOnSubscribe {

    private final ParseFile file;

    private FileSaveSubscriber(ParseFile file) {
        this.file = file;
    }

    public static SingleOnSubscribe create(ParseFile object) {
        return new FileSaveSubscriber(object);
    }

    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        try {
            // An upload failure throws here and skips onSuccess, so it reaches the subscriber
            // through onError instead.
            file.save();
            if (!emitter.isDisposed()) {
                emitter.onSuccess(file);
            }
        } catch (Throwable throwable) {
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }
}
