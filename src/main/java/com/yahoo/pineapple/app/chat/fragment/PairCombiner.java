package com.yahoo.pineapple.app.chat.fragment;

final class PairCombiner implements io.reactivex.d.c_2 {
    private static final PairCombiner INSTANCE = new PairCombiner();

    private PairCombiner() {
    }

    public static io.reactivex.d.c_2 getInstance() {
        return INSTANCE;
    }

    /**
     * Packs the expanded flag and the query event into the pair that SearchQueryConsumer reads as
     * a and b.
     */
    @Override public Object b(Object t1, Object t2) {
        return new android.support.v4.h.j<>((Boolean) t1, (com.e.b.b.b.a.d_2) t2);
    }
}
