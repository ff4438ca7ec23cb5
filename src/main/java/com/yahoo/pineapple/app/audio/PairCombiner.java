package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.BiFunction;

import java.util.Date;

/**
 * A stateless shared combiner. It pairs the first and second values in that order into
 * android.support.v4.util.Pair.
 */
final class PairCombiner implements BiFunction {
    private static final PairCombiner INSTANCE = new PairCombiner();

    private PairCombiner() {}

    public static BiFunction instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg1, Object arg2) {
        return new android.support.v4.util.Pair((com.google.common.base.Optional) arg1, (Date) arg2);
    }
}
