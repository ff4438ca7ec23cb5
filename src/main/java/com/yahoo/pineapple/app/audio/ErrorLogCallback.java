package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * A single stateless instance is shared. Each error is passed to Timber.e.
 */
final class ErrorLogCallback implements Consumer {
    private static final ErrorLogCallback INSTANCE = new ErrorLogCallback();

    private ErrorLogCallback() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        Timber.e((Throwable) arg);
    }
}
