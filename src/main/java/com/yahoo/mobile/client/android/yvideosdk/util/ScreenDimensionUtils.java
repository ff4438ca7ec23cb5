package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Helper utilities for obtaining screen dimension.
 *
 */
public class ScreenDimensionUtils {

    private static final int DEFAULT_MAX_SCREEN_WIDTH = 1920;

    /**
     * Gets screen size of the device.
     *
     * @param windowManager window manager
     * @return Point x: width, y: height
     */
    public static Point getScreenSize(final WindowManager windowManager) {
        final Point screenSize = new Point();
        // getRealSize (API 17+) includes system decorations such as a navigation bar. The older
        // getSize excludes them, so results differ by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(screenSize);
        } else {
            windowManager.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize;
    }

    /**
     * Screen dimensions reported by {@link android.util.DisplayMetrics} include space occupied by system UI
     * elements (like a software navigation bar). Therefore, the screen width reported here may
     * not represent the actual screen width being used by the app.
     *
     * @return Maximum screen width of the device
     */
    public static int getMaxScreenWidth() {
        return getMaxScreenWidth(Resources.getSystem());
    }

    /**
     * @param resources the resources
     * @return Maximum screen width of the device
     */
    static int getMaxScreenWidth(final Resources resources) {
        final DisplayMetrics metrics = (resources != null) ? resources.getDisplayMetrics() : null;
        // Both sides are converted to dp, rounded to the nearest whole number, and the larger is
        // returned, so the result does not depend on orientation. For example, 1080x1920 px at
        // density 3 gives max(360, 640) = 640. Without resources or metrics it falls back to 1920.
        return (metrics != null) ?
                Math.max((int) (metrics.widthPixels / metrics.density + 0.5),
                        (int) (metrics.heightPixels / metrics.density + 0.5)) :
                DEFAULT_MAX_SCREEN_WIDTH;
    }
}
