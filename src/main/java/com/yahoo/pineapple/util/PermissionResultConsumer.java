/*
 * Side-effect consumer in the permission request stream. It logs each granted result as
 * permission-allowed through the requester's AnalyticsLogger.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;

final class PermissionResultConsumer implements Consumer {
    private PermissionResultConsumer(final PermissionRequester requester) {
        this.requester = requester;
    }

    public static Consumer create(final PermissionRequester requester) {
        return new PermissionResultConsumer(requester);
    }

    @Override
    public void accept(final Object object) throws Exception {
        PermissionRequester.PermissionResult result = (PermissionRequester.PermissionResult) object;
        // Denied results pass through without logging, and the value flowing through the stream is
        // left unchanged.
        if (result.isGranted()) {
            requester.store.logPermissionAllowed(result.getPermission());
        }
    }

    private final PermissionRequester requester;
}
