package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

/**
 * A single stateless instance is shared. Each error is passed to f.a.a_2.a.
 */
final class ErrorLogReporter implements Consumer {
    private static final ErrorLogReporter INSTANCE = new ErrorLogReporter();

    private ErrorLogReporter() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        f.a.a_2.a((Throwable) arg);
    }
}
