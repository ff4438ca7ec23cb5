/*
 * Stateless shared predicate that passes only true values; a null value fails on unboxing and a
 * non-Boolean throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Predicate;

final class BooleanFilter implements Predicate {
    private static final BooleanFilter instance = new BooleanFilter();

    private BooleanFilter() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object value) throws Exception {
        return (Boolean) value;
    }
}
