package com.yahoo.comet.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Follows the app's activities (registered by CometClient.init). The app is active while at least
 * one activity is started: the first start resumes every registration, the last stop pauses them.
 */
public class ClientConfig implements Application.ActivityLifecycleCallbacks {

    private static final AtomicInteger startedActivities = new AtomicInteger();

    /**
     * True while an activity of the app is started.
     */
    public static boolean isActive() {
        return startedActivities.get() > 0;
    }

    /**
     * A new connection runs at once only while the app is active; otherwise it waits for resume.
     */
    public static boolean isAutoConnect() {
        return isActive();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities.getAndIncrement() == 0) {
            CometClient.resumeAll();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities.decrementAndGet() == 0) {
            CometClient.pauseAll();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
