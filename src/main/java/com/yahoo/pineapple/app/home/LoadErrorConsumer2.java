/*
 * Logs each incoming Throwable through Timber.e using one stateless shared instance; any other
 * value type throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LoadErrorConsumer2 implements Consumer {
    private static final LoadErrorConsumer2 instance = new LoadErrorConsumer2();

    private LoadErrorConsumer2() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
