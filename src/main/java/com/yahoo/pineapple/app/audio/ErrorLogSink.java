package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * A single stateless instance is shared. Each error is passed to Timber.e.
 */
final class ErrorLogSink implements Consumer {
    private static final ErrorLogSink INSTANCE = new ErrorLogSink();

    private ErrorLogSink() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        Timber.e((Throwable) arg);
    }
}
