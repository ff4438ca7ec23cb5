package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Shared stateless instance that passes each error to Timber.e. The item must be a Throwable.
 */
final class ErrorLogConsumer2 implements Consumer {

    private static final ErrorLogConsumer2 INSTANCE = new ErrorLogConsumer2();

    private ErrorLogConsumer2() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }

}
