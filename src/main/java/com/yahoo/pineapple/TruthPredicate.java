/*
 * Stateless RxJava Predicate that tests each Boolean with the static
 * MainApplication.isVisibleState and keeps only the values it accepts.
 */
package com.yahoo.pineapple;

final class TruthPredicate implements io.reactivex.functions.Predicate {
    private static final TruthPredicate instance = new TruthPredicate();

    private TruthPredicate() {}

    public static io.reactivex.functions.Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object value) throws Exception {
        return MainApplication.isVisibleState((Boolean) value);
    }
}
