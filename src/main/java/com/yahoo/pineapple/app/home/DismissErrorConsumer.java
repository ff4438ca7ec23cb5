/*
 * Single shared consumer that logs each incoming Throwable with Timber at error level; a value of
 * another type throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class DismissErrorConsumer implements Consumer {
    private static final DismissErrorConsumer instance = new DismissErrorConsumer();

    private DismissErrorConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
