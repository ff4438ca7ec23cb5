package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Shared stateless instance that passes each error to Timber.e. The item must be a Throwable.
 */
final class ErrorLogConsumer6 implements Consumer {

    private static final ErrorLogConsumer6 INSTANCE = new ErrorLogConsumer6();

    private ErrorLogConsumer6() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }

}
