package com.yahoo.pineapple.app.home.feed;

/**
 * Stateless shared instance. It is the error callback of the Refresh subscription and hands the
 * Throwable to f.a.a_2.a.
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
        f.a.a_2.a((Throwable) o);
    }
}
