package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Shared stateless instance that passes each error to f.a.a_2.a. The item must be a Throwable.
 */
final class ErrorLogConsumer7 implements Consumer {

    private static final ErrorLogConsumer7 INSTANCE = new ErrorLogConsumer7();

    private ErrorLogConsumer7() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        f.a.a_2.a((Throwable) o);
    }

}
