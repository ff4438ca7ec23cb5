/*
 * Logs each incoming error through Timber.e using a single shared instance; a value that is not a
 * Throwable throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogConsumer2 implements Consumer {
    private static final ThrowableLogConsumer2 instance = new ThrowableLogConsumer2();

    private ThrowableLogConsumer2() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
