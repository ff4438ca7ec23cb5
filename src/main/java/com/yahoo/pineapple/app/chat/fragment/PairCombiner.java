package com.yahoo.pineapple.app.chat.fragment;

final class PairCombiner implements io.reactivex.functions.BiFunction {
    private static final PairCombiner INSTANCE = new PairCombiner();

    private PairCombiner() {
    }

    public static io.reactivex.functions.BiFunction getInstance() {
        return INSTANCE;
    }

    /**
     * Packs the expanded flag and the query event into the pair that SearchQueryConsumer reads as
     * first and second.
     */
    @Override public Object apply(Object t1, Object t2) {
        return new android.support.v4.util.Pair<>((Boolean) t1, (com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent) t2);
    }
}
