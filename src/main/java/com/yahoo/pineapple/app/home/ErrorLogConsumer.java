package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Shared stateless instance that passes each error to Timber.e. The item must be a Throwable.
 */
final class ErrorLogConsumer implements Consumer {

    private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }

}
