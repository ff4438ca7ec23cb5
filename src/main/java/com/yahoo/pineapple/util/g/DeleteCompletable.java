/*
 * Deletes one Parse object with the blocking delete call at subscription time and signals
 * completion or the thrown error; ParseRx.delete runs it on the io scheduler.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseObject;

/**
 * Implementation of {@link io.reactivex.CompletableOnSubscribe} that runs
 * a delete call.
 */
final class DeleteCompletable implements io.reactivex.CompletableOnSubscribe {

    private final ParseObject object;

    private DeleteCompletable(ParseObject object) {
        this.object = object;
    }

    public static io.reactivex.CompletableOnSubscribe create(ParseObject object) {
        return new DeleteCompletable(object);
    }

    @Override
    public void subscribe(io.reactivex.CompletableEmitter emitter) throws Exception {
        try {
            // Blocks until the server delete finishes, so completion is signalled only after it
            // returns without throwing.
            object.delete();
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Throwable throwable) {
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }
}
