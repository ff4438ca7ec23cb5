/*
 * Stateless Consumer that casts its value to Throwable and logs it at error level through Timber,
 * and any non-Throwable value fails with ClassCastException.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class LogExceptionConsumer implements io.reactivex.functions.Consumer {
    private static final LogExceptionConsumer instance = new LogExceptionConsumer();

    private LogExceptionConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
