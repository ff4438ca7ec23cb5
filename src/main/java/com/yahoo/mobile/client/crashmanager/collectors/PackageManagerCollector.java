package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Collects package information of the app and of the device packages whose code it runs */
public final class PackageManagerCollector {

    /** Packages whose code runs inside the app's process: Play services and the WebView providers. */
    private static final String[] EXTRA_PACKAGES = {
        "com.google.android.gms",
        "com.google.android.webview",
        "com.android.webview",
        "com.android.chrome",
    };

    /**
     * @param context The app's context.
     * @return The app's own PackageInfo, or null when the package manager does not know it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.exception(e, "in PackageManagerCollector.getPackageInfo");
        }
        return info;
    }

    /**
     * @param context The app's context.
     * @return The package that installed the app (a store), or null when it was side-loaded.
     */
    public static String getInstallerPackageName(Context context) {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    /**
     * Describes each installed package of EXTRA_PACKAGES; packages that are not installed are
     * left out.
     * @param context The app's context.
     * @return An array of {"package_name", "version_code", "version_name"} objects.
     */
    public static JSONArray getExtraPackageJson(Context context) throws JSONException {
        final PackageManager packageManager = context.getPackageManager();
        final JSONArray packages = new JSONArray();
        for (String packageName : EXTRA_PACKAGES) {
            try {
                final PackageInfo info = packageManager.getPackageInfo(packageName, 0);
                packages.put(new JSONObject()
                        .put("package_name", packageName)
                        .put("version_code", info.versionCode)
                        .put("version_name", info.versionName));
            } catch (PackageManager.NameNotFoundException ignored) {
                // Not installed on this device.
            }
        }
        return packages;
    }
}
