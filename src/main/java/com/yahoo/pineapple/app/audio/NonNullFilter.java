/*
 * Lets a Guava Optional through only when it is present; absent values are dropped, and a
 * non-Optional throws ClassCastException.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Predicate;

final class NonNullFilter implements Predicate {
    private static final NonNullFilter INSTANCE = new NonNullFilter();

    private NonNullFilter() {}

    public static Predicate instance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object arg) throws Exception {
        return ((com.google.common.base.Optional) arg).isPresent();
    }
}
