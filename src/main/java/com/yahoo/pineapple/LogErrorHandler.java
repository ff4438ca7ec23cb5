package com.yahoo.pineapple;

final class LogErrorHandler implements io.reactivex.d.g {
    private static final LogErrorHandler instance = new LogErrorHandler();

    private LogErrorHandler() {}

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
