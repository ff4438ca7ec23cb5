/*
 * Maps each PermissionResult to its granted flag, giving requestContactsPermission an Observable
 * of booleans. It is stateless, so one shared instance is reused.
 */
package com.yahoo.pineapple.util.contacts;

import com.yahoo.pineapple.util.PermissionRequester;

import io.reactivex.functions.Function;

final class ResultValueExtractor implements Function {

    private static final ResultValueExtractor INSTANCE = new ResultValueExtractor();

    public static Function getInstance() {
        return INSTANCE;
    }

    private ResultValueExtractor() {
    }

    @Override
    public Object apply(Object o) {
        return ((PermissionRequester.PermissionResult) o).isGranted();
    }
}
