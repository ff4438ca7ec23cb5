package com.yahoo.pineapple.app.home.feed;

import timber.log.Timber;

/**
 * Stateless shared instance. It is the error callback of the Refresh subscription and hands the
 * Throwable to Timber.e.
 */
final class ErrorLogConsumer implements io.reactivex.functions.Consumer {
    private static final ErrorLogConsumer instance = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }
}
