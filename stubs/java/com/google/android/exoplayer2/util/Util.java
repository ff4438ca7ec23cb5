// Stand-in for ExoPlayer 2 (not served): the user agent string ("<app>/<version> (Linux;Android
// <release>) ExoPlayerLib/2.2-standin") and the buffer size a renderer of a track type wants (the
// stand-in's own sizes, in 64 KiB units: video 200, audio 50, text and others 2).
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private static final int UNIT = 64 * 1024;

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.2-standin";
    }

    public static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case 2:
                return 200 * UNIT;
            case 1:
                return 50 * UNIT;
            default:
                return 2 * UNIT;
        }
    }
}
