package com.yahoo.mobile.client.share.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public final class UiThreadUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    /**
     * Runs the runnable now when called on the main thread, otherwise posts it to the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
