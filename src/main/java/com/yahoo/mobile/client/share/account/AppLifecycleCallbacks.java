package com.yahoo.mobile.client.share.account;

import android.app.Activity;

/**
 * App-wide transitions that AppLifecycleDetector derives from the callbacks of individual
 * activities.
 */
interface AppLifecycleCallbacks {
    // Called when app is shown on the screen
    void onApplicationForeground(Activity activity);

    // Called when all activities have been put in the background
    void onApplicationBackground(Activity activity);

    // Called with every call to onActivityStopped
    void onActivityStopped(Activity activity);

    // called with every call to onActivityResumed
    void onActivityResumed(Activity activity);
}
