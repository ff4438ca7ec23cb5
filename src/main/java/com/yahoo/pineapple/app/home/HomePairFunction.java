/*
 * A stateless shared combiner that pairs an Outcome.Failed with a Guava Optional, failure first
 * and Optional second; inputs of other types throw ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

final class HomePairFunction implements io.reactivex.functions.BiFunction {
    private static final HomePairFunction INSTANCE = new HomePairFunction();
    private HomePairFunction() {}
    public static io.reactivex.functions.BiFunction getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object value1, Object value2) {
        return new android.support.v4.util.Pair<>(((Outcome.Failed) value1), ((com.google.common.base.Optional) value2));
    }
}
