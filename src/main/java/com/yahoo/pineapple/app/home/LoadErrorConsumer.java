package com.yahoo.pineapple.app.home;

final class LoadErrorConsumer implements io.reactivex.functions.Consumer {
    private static final LoadErrorConsumer INSTANCE = new LoadErrorConsumer();
    private LoadErrorConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object param) {
        // One instance suffices because nothing is stored; input that is not a Throwable fails the
        // cast.
        f.a.a_2.a(((Throwable) param));
    }
}
