package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Shared stateless instance that passes each error to Timber.e. The item must be a Throwable.
 */
final class ErrorLogConsumer9 implements Consumer {

    private static final ErrorLogConsumer9 INSTANCE = new ErrorLogConsumer9();

    private ErrorLogConsumer9() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }

}
