package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Shared stateless instance that passes each error to f.a.a_2.a. The item must be a Throwable.
 */
final class ErrorLogConsumer10 implements Consumer {

    private static final ErrorLogConsumer10 INSTANCE = new ErrorLogConsumer10();

    private ErrorLogConsumer10() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        f.a.a_2.a((Throwable) o);
    }

}
