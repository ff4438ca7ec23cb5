package com.yahoo.pineapple.util;

import android.content.Context;
import android.os.Build;

/**
 * Platform and app facts the app branches on.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Runtime permissions exist from Marshmallow (API 23) on.
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * From Nougat (API 24) on, a file:// uri given to another app fails, so files are shared as
     * content:// uris through the FileProvider.
     */
    public static boolean isFileProviderSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
