package com.yahoo.pineapple.app.home;

final class PairPredicate implements io.reactivex.d.m {
    private static final PairPredicate INSTANCE = new PairPredicate();
    private PairPredicate() {}
    public static io.reactivex.d.m getInstance() {
        return INSTANCE;
    }

    @Override public boolean a(Object param) throws Exception {
        // Stateless filter: the static isFinishedProcessing decides, so one shared instance is
        // enough.
        return HomeActivity.isFinishedProcessing(((android.support.v4.h.j) param));
    }
}
