package com.yahoo.android.yconfig.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
    /**
     * A tablet is a device whose smallest screen width is at least 600dp (Android's sw600dp).
     */
    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
