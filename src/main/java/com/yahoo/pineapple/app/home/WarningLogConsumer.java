/*
 * One shared stateless instance logs each received Throwable with Timber.e; a non-Throwable value
 * throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class WarningLogConsumer implements Consumer {
    private static final WarningLogConsumer instance = new WarningLogConsumer();

    private WarningLogConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
