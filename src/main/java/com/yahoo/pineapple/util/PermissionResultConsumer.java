package com.yahoo.pineapple.util;

import io.reactivex.d.g;

final class PermissionResultConsumer implements g {
    private PermissionResultConsumer(final PermissionRequester requester) {
        this.requester = requester;
    }

    public static g create(final PermissionRequester requester) {
        return new PermissionResultConsumer(requester);
    }

    @Override
    public void accept(final Object object) throws Exception {
        PermissionRequester.PermissionResult result = (PermissionRequester.PermissionResult) object;
        // Only granted results are logged as permission-allowed; denials pass through the stream
        // with no log entry.
        if (result.isGranted()) {
            requester.store.logPermissionAllowed(result.getPermission());
        }
    }

    private final PermissionRequester requester;
}
