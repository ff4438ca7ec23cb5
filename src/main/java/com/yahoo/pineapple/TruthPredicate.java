package com.yahoo.pineapple;

final class TruthPredicate implements io.reactivex.d.m {
    private static final TruthPredicate instance = new TruthPredicate();

    private TruthPredicate() {}

    public static io.reactivex.d.m getInstance() {
        return instance;
    }

    @Override
    public boolean a(Object value) throws Exception {
        return MainApplication.isVisibleState((Boolean) value);
    }
}
