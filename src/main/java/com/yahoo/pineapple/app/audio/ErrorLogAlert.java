package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * A single stateless instance is shared. Each error is passed to Timber.e.
 */
final class ErrorLogAlert implements Consumer {
    private static final ErrorLogAlert INSTANCE = new ErrorLogAlert();

    private ErrorLogAlert() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        Timber.e((Throwable) arg);
    }
}
