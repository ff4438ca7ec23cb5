/*
 * Single shared Consumer instance that writes each Throwable it receives to the Timber error log,
 * including the stack trace.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class LogFaultConsumer implements io.reactivex.functions.Consumer {
    private static final LogFaultConsumer instance = new LogFaultConsumer();

    private LogFaultConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
