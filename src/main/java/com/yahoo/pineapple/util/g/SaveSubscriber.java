/*
 * Saves one Parse object with the blocking save call when subscribed and emits that same object on
 * success, or the thrown error; ParseRx.save and UserAuth.logout use it.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseObject;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Implementation of a {@link x} that runs
 * a save call.
 */
final class SaveSubscriber implements SingleOnSubscribe {

    private final ParseObject object;

    private SaveSubscriber(ParseObject object) {
        this.object = object;
    }

    public static SingleOnSubscribe create(ParseObject object) {
        return new SaveSubscriber(object);
    }

    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        try {
            // The object is emitted only after save returns without throwing.
            object.save();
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
