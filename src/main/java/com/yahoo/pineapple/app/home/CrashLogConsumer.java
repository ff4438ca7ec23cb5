/*
 * Shared stateless error handler that writes each Throwable to Timber at error level; any other
 * value fails with ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class CrashLogConsumer implements Consumer {
    private static final CrashLogConsumer instance = new CrashLogConsumer();

    private CrashLogConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
