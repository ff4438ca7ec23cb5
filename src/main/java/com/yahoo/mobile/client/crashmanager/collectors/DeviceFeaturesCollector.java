package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.pm.FeatureInfo;

/** Collects the hardware and software features the device declares */
public final class DeviceFeaturesCollector {

    /**
     * Lists the system's available features, one per line.
     * @param context The context whose package manager is asked.
     * @return A String with one feature name per line; the OpenGL ES entry has no name and is
     * shown as glEsVersion=x.y.
     */
    public static String getFeatures(Context context) {
        final StringBuilder builder = new StringBuilder();
        final FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                if (feature.name != null) {
                    builder.append(feature.name);
                } else {
                    builder.append("glEsVersion=").append(feature.getGlEsVersion());
                }
                builder.append('\n');
            }
        }
        return builder.toString();
    }
}
