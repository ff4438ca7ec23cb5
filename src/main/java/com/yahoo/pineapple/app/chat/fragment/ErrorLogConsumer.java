package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Consumer;

/**
 * A single stateless instance is shared. Each error is passed to f.a.a_2.a.
 */
final class ErrorLogConsumer implements Consumer {
    private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        f.a.a_2.a((Throwable) arg);
    }
}
