package com.yahoo.pineapple;

final class LogExceptionConsumer implements io.reactivex.functions.Consumer {
    private static final LogExceptionConsumer instance = new LogExceptionConsumer();

    private LogExceptionConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
