package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import android.content.Context;
import android.os.Build;

import java.util.Calendar;

/**
 * Session timing, user agent and platform name of the ads SDK.
 */
public class ScrubUtil {

    /**
     * True when no session has started yet, or when more than periodSeconds have passed since its
     * start.
     */
    public static boolean checkIfSessionTimeExpired(Calendar sessionStart, Calendar now, Integer periodSeconds) {
        if (sessionStart == null || periodSeconds == null) {
            return true;
        }
        return now.getTimeInMillis() - sessionStart.getTimeInMillis() > periodSeconds * 1000L;
    }

    /**
     * The platform's HTTP agent, or one made from the OS version and model where it has none.
     */
    public static String getUserAgentString() {
        return System.getProperty("http.agent", "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
    }

    /**
     * "tablet" on a large screen, "phone" otherwise.
     */
    public static String getPlatformName(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }
}
