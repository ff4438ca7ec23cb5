package com.yahoo.pineapple;

final class LogFailureConsumer implements io.reactivex.d.g {
    private static final LogFailureConsumer instance = new LogFailureConsumer();

    private LogFailureConsumer() {}

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
