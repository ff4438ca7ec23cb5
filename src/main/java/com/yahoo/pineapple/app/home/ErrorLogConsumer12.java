/*
 * Logs each received Throwable at Timber's error level through one stateless shared instance;
 * passing a non-Throwable value throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogConsumer12 implements Consumer {
    private static final ErrorLogConsumer12 instance = new ErrorLogConsumer12();

    private ErrorLogConsumer12() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
