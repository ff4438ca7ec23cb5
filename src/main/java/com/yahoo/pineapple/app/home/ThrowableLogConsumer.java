package com.yahoo.pineapple.app.home;

final class ThrowableLogConsumer implements io.reactivex.d.g {
    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();
    private ThrowableLogConsumer() {}
    public static io.reactivex.d.g getInstance() {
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
