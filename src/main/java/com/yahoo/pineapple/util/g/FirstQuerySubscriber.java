/*
 * Runs a Parse query for one matching object with the blocking getFirst call and emits that object
 * or the thrown error; ParseRx.getFirstQuery schedules it on io.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Implementation of {@link x} that runs a
 * Parse query for its first result.
 */
final class FirstQuerySubscriber implements SingleOnSubscribe {

    private final ParseQuery query;

    private FirstQuerySubscriber(ParseQuery query) {
        this.query = query;
    }

    public static SingleOnSubscribe create(ParseQuery query) {
        return new FirstQuerySubscriber(query);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        try {
            // Unlike find, getFirst throws when nothing matches, so an empty result reaches
            // subscribers through onError, not onSuccess.
            ParseObject object = query.getFirst();
            if (!emitter.isDisposed()) {
                emitter.onSuccess(object);
            }
        } catch (Throwable throwable) {
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }
}
