/*
 * Runs a Parse query with the blocking find call on subscription and emits the list of matches or
 * the thrown error; ParseRx.findQuery puts it on the io scheduler.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseQuery;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

/**
 * Implementation of {@link x} that runs a
 * Parse find query.
 */
final class FindQuerySubscriber implements SingleOnSubscribe {

    private final ParseQuery query;

    private FindQuerySubscriber(ParseQuery query) {
        this.query = query;
    }

    public static SingleOnSubscribe create(ParseQuery query) {
        return new FindQuerySubscriber(query);
    }

    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        try {
            // A query that matches nothing yields an empty list here, which is emitted as a
            // success rather than as an error.
            List objects = query.find();
            if (!emitter.isDisposed()) {
                emitter.onSuccess(objects);
            }
        } catch (Throwable throwable) {
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }
}
