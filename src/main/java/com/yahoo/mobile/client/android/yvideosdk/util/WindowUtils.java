package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Utility to query the window for size, visibility, etc.
 *
 */
public class WindowUtils {
    public static Point getWindowSize(final Activity activity) {
        final Point point;
        // A null activity gives (-1, -1) rather than throwing.
        if (activity == null) {
            point = new Point(-1, -1);
        } else {
            final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            point = new Point();
            // getSize reports the area available to the app, which can be smaller than
            // ScreenDimensionUtils.getScreenSize on API 17 and later.
            display.getSize(point);
        }
        return point;
    }

    /**
     * Gets the height of a status bar.
     *
     * @param activity the activity instance to retrieve the window
     * @return height of a status bar in pixel
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View contentView = window.getDecorView();
                if (contentView != null) {
                    Rect rect = new Rect();
                    // The height is read from where the window's visible frame starts, so it
                    // reflects the current window layout. A missing window or decor view gives 0.
                    contentView.getWindowVisibleDisplayFrame(rect);
                    return rect.top;
                }
            }
        }
        return 0;
    }

    /**
     * Obtains the size of the current theme's attribute.
     *
     * @param context context to fetch the theme from
     * @param attributeId resource id (dimension) to fetch
     * @return the loaded attribute value; returns 0 if attribute doesn't exist
     */
    public static int getThemeAttributeDimensionSize(Context context, int attributeId) {
        int attributeResourceId = 0;
        TypedArray styledAttributes = null;
        try {
            styledAttributes =
                    context.getTheme().obtainStyledAttributes(new int[]{attributeId});
            // Reads index 0 of the one-element attribute array. An attribute the theme does not
            // define falls back to 0.
            attributeResourceId = styledAttributes.getDimensionPixelSize(0, 0);
        } finally {
            // Recycled in finally so the TypedArray is always returned to its pool, even when
            // reading the dimension throws.
            if (styledAttributes != null) {
                styledAttributes.recycle();
            }
        }

        return attributeResourceId;
    }
}
