/*
 * Reloads a Parse object from the server with the blocking fetch call when subscribed, and emits
 * the fetched object or the thrown error; ParseRx.fetch schedules it on io.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseObject;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Implementation of a {@link x} that runs
 * a fetch call.
 */
final class FetchSubscriber implements SingleOnSubscribe {

    private final ParseObject object;

    private FetchSubscriber(ParseObject object) {
        this.object = object;
    }

    public static SingleOnSubscribe create(ParseObject object) {
        return new FetchSubscriber(object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        try {
            // Unlike fetchIfNeeded, fetch does not skip objects that already have data, so each
            // subscription makes a new request.
            ParseObject object = this.object.fetch();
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
