/*
 * Fetches a Parse object's data only when it is not yet available, blocking at subscription time,
 * and emits the resulting object or the thrown error; both ParseRx.fetchIfNeeded and
 * ParseRx.getWithoutData use it.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseObject;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Implementation of a {@link x} that runs
 * a fetch-if-needed call.
 */
final class FetchIfNeededSubscriber implements SingleOnSubscribe {

    private final ParseObject object;

    private FetchIfNeededSubscriber(ParseObject object) {
        this.object = object;
    }

    public static SingleOnSubscribe create(ParseObject object) {
        return new FetchIfNeededSubscriber(object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        try {
            // The local variable shadows the field, and the value emitted is whatever
            // fetchIfNeeded returns.
            ParseObject object = this.object.fetchIfNeeded();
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
