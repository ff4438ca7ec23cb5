/*
 * Posts a task to the main thread through a new Handler on the main looper, using the context that
 * CometClient.init stored.
 */
package com.yahoo.comet.client;

import android.os.Handler;

public class MainThreadExecutor {

    public static void runOnMainThread(Runnable runnable) {
        Handler handler = new Handler(CometClient.getAppContext().getMainLooper());
        handler.post(runnable);
    }
}
