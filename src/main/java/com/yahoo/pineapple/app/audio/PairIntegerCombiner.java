package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.BiFunction;

/**
 * A stateless shared combiner. It combines the android.support.v4.util.Pair and the Integer, in that
 * order, via RoomSessionManager.access$6600.
 */
final class PairIntegerCombiner implements BiFunction {
    private static final PairIntegerCombiner INSTANCE = new PairIntegerCombiner();

    private PairIntegerCombiner() {}

    public static BiFunction instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg1, Object arg2) throws Exception {
        return new android.support.v4.util.Pair<>(((android.support.v4.util.Pair) arg1).second, (Integer) arg2);
    }
}
