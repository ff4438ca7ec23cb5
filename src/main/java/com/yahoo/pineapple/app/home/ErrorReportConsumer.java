package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared instance. A value that is not a Throwable throws ClassCastException.
 */
final class ErrorReportConsumer implements Consumer {
    private static final ErrorReportConsumer instance = new ErrorReportConsumer();

    private ErrorReportConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
