package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

/**
 * A single stateless instance is shared. Each error is passed to f.a.a_2.a.
 */
final class ErrorLogAlert implements Consumer {
    private static final ErrorLogAlert INSTANCE = new ErrorLogAlert();

    private ErrorLogAlert() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        f.a.a_2.a((Throwable) arg);
    }
}
