/*
 * Creates named threads for the video ad SDK's executors. Each thread gets the factory name plus a
 * per-factory counter, and a handler that logs any uncaught exception with its stack trace.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.util.concurrent.ThreadFactory;

/**
 *
 * A specialized thread factory to name the threads used for VideoAdsSdk
 */
public class AdSDKThreadFactory implements ThreadFactory {

    // Main public methods

    public AdSDKThreadFactory(String factoryName) {
        mFactoryName = factoryName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        YLog.i("videoadsdk_", "AdSDKThreadFactory:newThread: Created Thread: "+mFactoryName, Constants.LogSensitivity.YAHOO_SENSITIVE);
        // The pre-increment makes the first thread's suffix 1, not 0. For example, a factory named
        // "adsdk" yields "adsdk1", then "adsdk2".
        Thread newThread = new Thread(runnable, mFactoryName + ++mThreadNumber);
        newThread.setUncaughtExceptionHandler(new YAdSDKUncaughtExceptionHandler());
        return newThread;
    }

    // Private Static Classes

    private static class YAdSDKUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        // Main public methods

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // The exception is only logged and not rethrown. The thread still ends, because this
            // handler runs after its runnable has already thrown.
            YLog.e("videoadsdk_", "AdSDKThreadFactory:YAdSDKUncaughtExceptionHandler:uncaughtException Caught Exception: "
                    + Log.getStackTraceString(throwable) + throwable.getCause(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    // Private variables

    private String mFactoryName;
    /**
     * Starts at 0 so the first name suffix is 1. Each factory instance keeps its own count.
     */
    private int mThreadNumber = 0;
}
