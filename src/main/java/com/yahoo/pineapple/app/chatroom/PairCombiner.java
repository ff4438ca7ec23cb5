/*
 * A stateless RxJava BiFunction shared as one instance; it casts both inputs to Boolean and packs
 * them, in argument order, into a support-library Pair.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.BiFunction;

final class PairCombiner implements BiFunction {
    private PairCombiner() { }

    private static final PairCombiner INSTANCE = new PairCombiner();

    public static BiFunction instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object first, Object second) {
        return new android.support.v4.util.Pair<>((Boolean)first, (Boolean)second);
    }
}
