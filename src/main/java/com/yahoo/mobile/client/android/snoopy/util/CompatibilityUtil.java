package com.yahoo.mobile.client.android.snoopy.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class CompatibilityUtil {

    /** API 11 (Honeycomb) brought Context.MODE_MULTI_PROCESS. */
    public static boolean isVersionGreaterThanOrEqualTo11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** API 14 (Ice Cream Sandwich) brought Application.ActivityLifecycleCallbacks. */
    public static boolean isVersionGreaterThanOrEqual14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
