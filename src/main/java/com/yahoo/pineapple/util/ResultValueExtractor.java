/*
 * Singleton Rx function that reduces a PermissionResult to its granted flag as a Boolean.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Function;

final class ResultValueExtractor implements Function {
    private static final ResultValueExtractor INSTANCE = new ResultValueExtractor();

    private ResultValueExtractor() {
        // no construction
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        // Autoboxes isGranted; the input must be a PermissionResult, or the cast throws.
        return ((PermissionRequester.PermissionResult) object).isGranted();
    }
}
