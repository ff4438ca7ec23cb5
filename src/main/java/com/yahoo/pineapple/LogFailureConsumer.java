package com.yahoo.pineapple;

final class LogFailureConsumer implements io.reactivex.functions.Consumer {
    private static final LogFailureConsumer instance = new LogFailureConsumer();

    private LogFailureConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
