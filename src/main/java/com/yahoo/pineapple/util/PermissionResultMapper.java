package com.yahoo.pineapple.util;

import io.reactivex.d.h;

final class PermissionResultMapper implements h {
    private static final PermissionResultMapper INSTANCE = new PermissionResultMapper();

    private PermissionResultMapper() {
        // no construction
    }

    public static h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) throws Exception {
        com.g.a.a_2 permission = (com.g.a.a_2) object;
        // Fields a, b and c go into name, granted and rationale in that order, matching the
        // parameters of of.
        return PermissionRequester.PermissionResult.of(permission.a, permission.b, permission.c);
    }
}
