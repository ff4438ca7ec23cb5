/*
 * Error callback that logs every received Throwable at error level through Timber, using one
 * eagerly created instance returned by getInstance.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class LogErrorHandler implements io.reactivex.functions.Consumer {
    private static final LogErrorHandler instance = new LogErrorHandler();

    private LogErrorHandler() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
