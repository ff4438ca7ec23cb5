package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Shared stateless instance that passes each error to f.a.a_2.a. The item must be a Throwable.
 */
final class ErrorLogConsumer5 implements Consumer {

    private static final ErrorLogConsumer5 INSTANCE = new ErrorLogConsumer5();

    private ErrorLogConsumer5() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        f.a.a_2.a((Throwable) o);
    }

}
