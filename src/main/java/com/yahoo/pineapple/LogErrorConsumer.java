/*
 * Stateless RxJava Consumer that logs each Throwable it receives at error level through Timber,
 * shared through a single instance.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class LogErrorConsumer implements io.reactivex.functions.Consumer {
    private static final LogErrorConsumer instance = new LogErrorConsumer();

    private LogErrorConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
