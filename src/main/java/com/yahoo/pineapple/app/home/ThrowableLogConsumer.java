package com.yahoo.pineapple.app.home;

final class ThrowableLogConsumer implements io.reactivex.functions.Consumer {
    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();
    private ThrowableLogConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    /**
     * One shared instance, since nothing is stored; a non-Throwable argument fails the cast with
     * ClassCastException.
     */
    @Override public void accept(Object param) {
        f.a.a_2.a(((Throwable) param));
    }
}
