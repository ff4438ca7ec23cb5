/*
 * A stateless shared function that takes the permission out of each
 * PermissionRequester.PermissionResult and drops the granted flag, which SecondValueMapper
 * extracts instead.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.PermissionRequester;

final class FirstValueMapper implements io.reactivex.functions.Function {
    private static final FirstValueMapper INSTANCE = new FirstValueMapper();
    private FirstValueMapper() {}
    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object param) {
        return ((PermissionRequester.PermissionResult) param).getPermission();
    }
}
