package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

/**
 * A single stateless instance is shared. Each error is passed to f.a.a_2.a.
 */
final class ErrorLogTrace implements Consumer {
    private static final ErrorLogTrace INSTANCE = new ErrorLogTrace();

    private ErrorLogTrace() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        f.a.a_2.a((Throwable) arg);
    }
}
