/*
 * Builds one user-agent string at construction and returns the same string from every getUserAgent
 * call. The string is made from the package name and version, the OS release, the build and device
 * fields, and the size of the default display. If the version lookup fails, the version falls back
 * to "unknown". If there is no window service or display, the screen values stay at their -1 and 0
 * defaults, so a string is still produced.
 */
package com.yahoo.mobile.client.share.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DefaultUserAgentProvider implements IUserAgentProvider {

    private static final String PROLOGUE = "YMobile/1.0";
    private static final String VERSION_STRING = "1.0";
    private static final String PREFIX = " (";
    private static final String SUFFIX = ";)";
    private static final String SEPARATOR = "; ";
    private static final String OS_NAME = "Android";

    private final String mUserAgent;

    public DefaultUserAgentProvider(Context context) {
        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        // The version stays null when there is no package manager, and StringBuilder then appends
        // the text "null".
        String packageVersion = null;
        if (manager != null) {
            packageVersion = "unknown";
            try {
                packageVersion = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch(PackageManager.NameNotFoundException nnfe) {
                // Use default version of "unknown".
            }
            catch(RuntimeException e) {
                // Only a RuntimeException whose cause is a DeadObjectException is swallowed.
                // Android raises that when the remote process serving the call has died. Any other
                // runtime failure propagates out of the constructor.
                if ((e.getCause() == null) || !(e.getCause() instanceof DeadObjectException)) {
                    throw e;
                }
                // Use default version of "unknown".
            }
        }

        String osVersion = Build.VERSION.RELEASE;

        String buildId = Build.ID;
        String deviceId = Build.DEVICE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // These defaults reach the string unchanged when no display is available, giving "0.0;
        // -1x-1".
        int portraitHeight = -1;
        int portraitWidth = -1;
        double screenInches = 0;
        WindowManager metrics = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (metrics != null) {
            Display disp = metrics.getDefaultDisplay();
            if (disp != null) {
                DisplayMetrics dMetrics = new DisplayMetrics();
                disp.getMetrics(dMetrics);
                portraitHeight = dMetrics.heightPixels;
                portraitWidth = dMetrics.widthPixels;
                // The diagonal in inches comes from pixels divided by dpi on each axis, rounded to
                // two places. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches,
                // sqrt(5.0625 + 16) ≈ 4.589, stored as 4.59.
                double horizontalSize = Math.pow(dMetrics.widthPixels / dMetrics.xdpi, 2.0d);
                double verticalSize = Math.pow(dMetrics.heightPixels / dMetrics.ydpi, 2.0d);
                double rawScreenInches = Math.sqrt(horizontalSize + verticalSize);
                screenInches = Math.round(rawScreenInches * 100) / 100.0;

                //Make sure that the width is always the bigger one
                if (portraitWidth <= portraitHeight) {
                    int tempWidth = portraitWidth;
                    portraitWidth = portraitHeight;
                    portraitHeight = tempWidth;
                }
            }
        }

        StringBuilder userAgentBuilder = new StringBuilder(128);
        // Produces text of the form "YMobile/1.0 (<package>/2.1; Android/<release>; <build id>;
        // <device>; <manufacturer>; <model>; 4.59; 1920x1080;)".
        userAgentBuilder.append(PROLOGUE).append(PREFIX).append(packageName).append('/').append(
                packageVersion).append(SEPARATOR).append(OS_NAME).append('/').append(osVersion)
                .append(SEPARATOR).append(buildId).append(SEPARATOR).append(deviceId).
                append(SEPARATOR).append(manufacturer).append(SEPARATOR).append(model).
                append(SEPARATOR).append(screenInches).append(SEPARATOR).append(portraitWidth).
                append('x').append(portraitHeight).append(SUFFIX);

        mUserAgent = userAgentBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        return mUserAgent;
    }
}
