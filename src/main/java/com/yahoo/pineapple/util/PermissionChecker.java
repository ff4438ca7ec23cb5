/*
 * Guava function that reports whether the activity holds a named permission. PermissionRequester
 * uses it to group permissions by granted status.
 */
package com.yahoo.pineapple.util;

import android.app.Activity;

import com.google.common.base.Function;

final class PermissionChecker implements Function {
    private PermissionChecker(final Activity activity) {
        this.activity = activity;
    }

    public static Function create(final Activity activity) {
        return new PermissionChecker(activity);
    }

    @Override
    public Object apply(final Object object) {
        String permission = (String) object;
        // Below Marshmallow every permission counts as granted; otherwise 0 is
        // PackageManager.PERMISSION_GRANTED.
        return !AppUtils.isMarshmallowOrAbove()
                || activity.checkSelfPermission(permission) == 0;
    }

    private final Activity activity;
}
