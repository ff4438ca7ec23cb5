package com.yahoo.pineapple;

final class LogThrowableConsumer implements io.reactivex.d.g {
    private static final LogThrowableConsumer instance = new LogThrowableConsumer();

    private LogThrowableConsumer() {}

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
