package com.yahoo.pineapple;

final class LogExceptionConsumer implements io.reactivex.d.g {
    private static final LogExceptionConsumer instance = new LogExceptionConsumer();

    private LogExceptionConsumer() {}

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
