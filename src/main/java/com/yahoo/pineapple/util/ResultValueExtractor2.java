/*
 * Singleton Rx function that maps a PermissionResult to a Boolean holding its granted flag.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Function;

final class ResultValueExtractor2 implements Function {
    private static final ResultValueExtractor2 INSTANCE = new ResultValueExtractor2();

    private ResultValueExtractor2() {
        // no construction
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        // The input must be a PermissionResult; the primitive result is autoboxed to Boolean.
        return ((PermissionRequester.PermissionResult) object).isGranted();
    }
}
