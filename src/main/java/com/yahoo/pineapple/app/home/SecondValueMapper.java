/*
 * A stateless shared function that maps each PermissionRequester.PermissionResult to its
 * isGranted() value, the kind of Boolean that BooleanUpdateConsumer accepts.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.PermissionRequester;

final class SecondValueMapper implements io.reactivex.functions.Function {
    private static final SecondValueMapper INSTANCE = new SecondValueMapper();
    private SecondValueMapper() {}
    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object param) {
        return ((PermissionRequester.PermissionResult) param).isGranted();
    }
}
