package com.yahoo.pineapple.util;

import com.google.a.a.h;

final class PermissionNameMapper implements h {
    private static final PermissionNameMapper INSTANCE = new PermissionNameMapper();

    private PermissionNameMapper() {
        // no construction
    }

    public static h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(final Object object) {
        // Wraps a permission that is already held as granted, with shouldShowRationale false.
        return PermissionRequester.PermissionResult.of((String) object, true);
    }
}
