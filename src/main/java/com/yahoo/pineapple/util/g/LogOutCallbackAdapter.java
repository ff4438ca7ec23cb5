package com.yahoo.pineapple.util.g;

import com.parse.LogOutCallback;
import com.parse.ParseException;

/**
 * Implementation of a {@link LogOutCallback} that adapts a
 * {@link io.reactivex.CompletableEmitter} to act as the logout callback directly.
 */
final class LogOutCallbackAdapter implements LogOutCallback {

    private final io.reactivex.CompletableEmitter emitter;

    private LogOutCallbackAdapter(io.reactivex.CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public static LogOutCallback create(io.reactivex.CompletableEmitter emitter) {
        return new LogOutCallbackAdapter(emitter);
    }

    @Override
    public void done(ParseException e) {
        if (!emitter.isDisposed()) {
            // Parse passes a null exception on success, so the null case is the success branch.
            if (e != null) {
                emitter.onError(e);
            } else {
                emitter.onComplete();
            }
        }
    }
}
