package com.yahoo.pineapple.util.g;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.yahoo.pineapple.model.User;

import io.reactivex.SingleEmitter;

/**
 * Implementation of a {@link com.parse.LogInCallback} that adapts a
 * {@link v} to act as the login callback directly.
 */
final class LogInCallbackAdapter implements LogInCallback {

    private final SingleEmitter emitter;

    private LogInCallbackAdapter(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    public static LogInCallback create(SingleEmitter emitter) {
        return new LogInCallbackAdapter(emitter);
    }

    @Override
    public void done(ParseUser user, ParseException e) {
        if (!emitter.isDisposed()) {
            // A non-null exception takes precedence, and user is not read in that case.
            if (e != null) {
                emitter.onError(e);
            } else {
                // This cast is outside any try block. A ParseUser that is not a User throws
                // ClassCastException out of done() instead of reaching the emitter.
                emitter.onSuccess((User) user);
            }
        }
    }
}
