/*
 * One shared stateless instance logs every incoming error through Timber.e; a value that is not a
 * Throwable throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorReportConsumer implements Consumer {
    private static final ErrorReportConsumer instance = new ErrorReportConsumer();

    private ErrorReportConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
