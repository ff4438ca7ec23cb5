package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;

/**
 * A collection of Activity helper methods.
 */
public class ActivityUtil {
    // Threshold for detecting orientation
    private static final int THRESHOLD = 30;

    /**
     * Context may actually be wrapped inside a {@link ContextWrapper}. Let's find out.
     *
     * @param context The context yours truly received
     * @return The activity hidden inside the context, always nullable
     */
    public static Activity scanForActivity(final Context context) {
        // Unwraps one ContextWrapper layer per call and recurses until it reaches an Activity or a
        // context that is not a wrapper, so wrappers nested at any depth are handled.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper)context).getBaseContext());
        } else {
            // A plain context that is neither an Activity nor a wrapper yields null, as does a
            // null one.
            return null;
        }
    }

    /**
     * Converts orientation angle to device orientation or -1 when angle is not detected.
     *
     * @param angle degrees
     * @return one of {@code ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
     * {@code ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT}, {@code ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
     * {@code ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE} or -1 when angle is not detected
     */
    public static int angleToOrientation(final int angle) {
        int orientation = -1;
        // -1 means "not detected" and is passed through without being matched against the bands.
        if (angle != -1) {
            // Each band spans THRESHOLD degrees either side, exclusive. For example, 20 gives
            // portrait, 200 reverse portrait, 260 landscape and 100 reverse landscape. Angles
            // between bands, such as 45 or 315, match none and stay -1.
            if (Math.abs(angle) < THRESHOLD || Math.abs(angle - 360) < THRESHOLD) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (Math.abs(angle - 180) < THRESHOLD) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (Math.abs(angle - 270) < THRESHOLD) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (Math.abs(angle - 90) < THRESHOLD) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }
        return orientation;
    }
}
