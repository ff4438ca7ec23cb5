/*
 * Singleton Rx function that converts an RxPermissions Permission into a PermissionResult, copying
 * its name, granted flag and rationale flag.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Function;

final class PermissionResultMapper implements Function {
    private static final PermissionResultMapper INSTANCE = new PermissionResultMapper();

    private PermissionResultMapper() {
        // no construction
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) throws Exception {
        // The input must be a Permission, as emitted by requestEach.
        com.tbruyelle.rxpermissions2.Permission permission = (com.tbruyelle.rxpermissions2.Permission) object;
        return PermissionRequester.PermissionResult.of(permission.name, permission.granted, permission.shouldShowRequestPermissionRationale);
    }
}
