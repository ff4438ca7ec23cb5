package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

final class PairCombiner implements io.reactivex.d.c_2 {
    private static final PairCombiner INSTANCE = new PairCombiner();
    private PairCombiner() {}
    public static io.reactivex.d.c_2 getInstance() {
        return INSTANCE;
    }

    @Override public Object b(Object value1, Object value2) {
        // The order is the reverse of HomePairFunction: the l comes first, then an
        // Outcome.Confirmed.
        return new android.support.v4.h.j<>(((com.google.a.a.l) value1), ((Outcome.Confirmed) value2));
    }
}
