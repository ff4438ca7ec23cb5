/*
 * Singleton Guava function that turns an already granted permission name into a granted
 * PermissionResult with the rationale flag false.
 */
package com.yahoo.pineapple.util;

import com.google.common.base.Function;

final class PermissionNameMapper implements Function {
    private static final PermissionNameMapper INSTANCE = new PermissionNameMapper();

    private PermissionNameMapper() {
        // no construction
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        // The two-argument of sets shouldShowRationale to false.
        return PermissionRequester.PermissionResult.of((String) object, true);
    }
}
