/*
 * Logs each incoming Throwable at error level through Timber and swallows it, so a subscriber
 * using it as its error handler ends quietly.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class LogFailureConsumer implements io.reactivex.functions.Consumer {
    private static final LogFailureConsumer instance = new LogFailureConsumer();

    private LogFailureConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
