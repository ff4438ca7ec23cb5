/*
 * A stateless shared combiner that builds Pair(Optional, Outcome.Confirmed) in that order; inputs
 * that arrive swapped or of other types throw ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

final class PairCombiner implements io.reactivex.functions.BiFunction {
    private static final PairCombiner INSTANCE = new PairCombiner();
    private PairCombiner() {}
    public static io.reactivex.functions.BiFunction getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object value1, Object value2) {
        return new android.support.v4.util.Pair<>(((com.google.common.base.Optional) value1), ((Outcome.Confirmed) value2));
    }
}
