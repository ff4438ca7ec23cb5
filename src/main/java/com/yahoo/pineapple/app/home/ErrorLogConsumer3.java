package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Shared stateless instance that passes each error to Timber.e. The item must be a Throwable.
 */
final class ErrorLogConsumer3 implements Consumer {

    private static final ErrorLogConsumer3 INSTANCE = new ErrorLogConsumer3();

    private ErrorLogConsumer3() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }

}
