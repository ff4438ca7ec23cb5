package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Collects whether Google Play services is there for the app to use */
public final class GooglePlayServicesCollector {

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Reads the Play services package from the package manager, without linking to its library.
     * @param context The context whose package manager is asked.
     * @return "SUCCESS" and the installed version, "SERVICE_DISABLED" or "SERVICE_MISSING".
     */
    public static String collectAvailability(Context context) {
        try {
            final PackageInfo info = context.getPackageManager()
                    .getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            if (info.applicationInfo != null && !info.applicationInfo.enabled) {
                return "SERVICE_DISABLED";
            }
            return "SUCCESS " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "SERVICE_MISSING";
        }
    }
}
