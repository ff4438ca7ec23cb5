/*
 * Requests Android runtime permissions and reports one PermissionResult per name. Names already
 * granted are emitted first as granted results. The rest go through RxPermissions; their answers
 * are mapped to PermissionResult and, when granted, logged through the AnalyticsLogger.
 */
package com.yahoo.pineapple.util;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;

public final class PermissionRequester {

    /**
     * Read by PermissionResultConsumer to log newly granted permissions.
     */
    final AnalyticsLogger store;

    public PermissionRequester(final AnalyticsLogger store) {
        this.store = store;
    }

    /**
     * Requests the permissions not yet granted; the ones already granted are emitted first as granted.
     */
    public io.reactivex.Observable<PermissionResult> request(final Activity activity, final String... permissions) {
        // Groups the names by PermissionChecker's Boolean while keeping input order. For example,
        // with CAMERA granted and RECORD_AUDIO not, true maps to CAMERA and false maps to
        // RECORD_AUDIO.
        com.google.common.collect.Multimap perms = com.google.common.collect.Multimaps.index(Arrays.asList(permissions), PermissionChecker.create(activity));
        Collection<String> missingPermissions = perms.get(false);
        // When nothing is missing, no prompt is shown and only the already granted results are
        // emitted.
        io.reactivex.Observable realPermissionsThings = missingPermissions.size() > 0
                ? new com.tbruyelle.rxpermissions2.RxPermissions(activity).requestEach(com.google.common.collect.Iterables.toArray(missingPermissions, String.class))
                        .map(PermissionResultMapper.getInstance())
                        .doOnNext(PermissionResultConsumer.create(this))
                : io.reactivex.Observable.empty();
        Collection<String> cachedPermissions = perms.get(true);
        // startWith places the already granted names ahead of the prompt results. Those names
        // never pass PermissionResultConsumer, so they are not logged as permission-allowed.
        return realPermissionsThings
                .startWith(com.google.common.collect.Iterables.transform(cachedPermissions, PermissionNameMapper.getInstance()));
    }

    /**
     * Result for a single permission.
     */
    public abstract static class PermissionResult {

        /**
         * Defaults shouldShowRationale to false.
         */
        public static PermissionResult of(final String name, final boolean isGranted) {
            return of(name, isGranted, false);
        }

        public static PermissionResult of(final String name, final boolean isGranted, final boolean shouldShowRationale) {
            return new PermissionValue(name, isGranted, shouldShowRationale);
        }

        public abstract String getPermission();

        public abstract boolean isGranted();

        public abstract boolean shouldShowRationale();
    }
}
