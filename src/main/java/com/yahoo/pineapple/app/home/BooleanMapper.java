/*
 * Pass-through mapper that has the fragment show its test notification as a side effect, then
 * returns the incoming value unchanged for downstream steps.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Function;

final class BooleanMapper implements Function {
    private final HomeFragment fragment;

    private BooleanMapper(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Function create(HomeFragment fragment) {
        return new BooleanMapper(fragment);
    }

    @Override
    public Object apply(Object value) throws Exception {
        fragment.showTestNotification();
        return value;
    }
}
