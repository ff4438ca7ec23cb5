/*
 * A stateless shared predicate that passes only those Outcome.Confirmed values whose isSuccess()
 * is false.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

final class ActivityEventPredicate implements io.reactivex.functions.Predicate {
    private static final ActivityEventPredicate INSTANCE = new ActivityEventPredicate();
    private ActivityEventPredicate() {}
    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override public boolean test(Object param) throws Exception {
        // An input of any other type throws ClassCastException inside the stream.
        return !((Outcome.Confirmed) param).isSuccess();
    }
}
