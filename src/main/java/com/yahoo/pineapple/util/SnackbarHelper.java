/*
 * Shows Snackbars behind a process-wide switch. While the switch is suppressed, both show methods
 * return without creating a Snackbar.
 */
package com.yahoo.pineapple.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarHelper {
    /**
     * Static and shared by every caller; it starts unsuppressed.
     */
    private static boolean suppressed = false;

    public static void show(View view, String message, int duration) {
        if (!isEnabled()) {
            return;
        }
        Snackbar.make(view, message, duration).show();
    }

    public static void showWithAction(View view, String message, int duration, int actionId,
                                      View.OnClickListener listener) {
        if (!isEnabled()) {
            return;
        }
        Snackbar.make(view, message, duration)
                .setAction(actionId, listener).show();
    }

    public static void setSuppressed(boolean suppressed) {
        SnackbarHelper.suppressed = suppressed;
    }

    public static boolean isEnabled() {
        // Both show methods check this first, so suppression takes effect on the next call.
        return !suppressed;
    }
}
