package com.yahoo.pineapple;

final class LogFaultConsumer implements io.reactivex.d.g {
    private static final LogFaultConsumer instance = new LogFaultConsumer();

    private LogFaultConsumer() {}

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
