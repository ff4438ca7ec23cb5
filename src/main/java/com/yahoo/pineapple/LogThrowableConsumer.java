/*
 * Shared error Consumer for RxJava subscriptions that logs the received Throwable through Timber
 * at error level and does nothing else.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class LogThrowableConsumer implements io.reactivex.functions.Consumer {
    private static final LogThrowableConsumer instance = new LogThrowableConsumer();

    private LogThrowableConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
