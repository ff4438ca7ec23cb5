package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Counts started activities to tell when the whole app enters or leaves the foreground.
 */
public class AppLifecycleDetector implements Application.ActivityLifecycleCallbacks {
    private static final String ACTIVITY_MANAGER_SYSTEM_SERVICE = "activity";

    /**
     * Started activities not yet counted as stopped; 0 means the app is in the background.
     */
    private int mStartedActivity = 0;

    AppLifecycleCallbacks mApplicationLifecycleListener;

    /** variable is used to figure out if activity is started by launching implicit intent
     * or explicit intent.
     */
    private boolean mImplicitIntentActivityRunning;

    /** variable holds the android settings package */
    private String mSettingsPackage;

    AppLifecycleDetector(AppLifecycleCallbacks applicationLifecycleListener) {
        this.mApplicationLifecycleListener = applicationLifecycleListener;
    }

    @Override
    public void onActivityCreated(Activity activity,
                                  Bundle savedInstanceState) {
        // No implementation required
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // app has just come into foreground
        if (mStartedActivity == 0) {
            mApplicationLifecycleListener.onApplicationForeground(activity);
        }

        AccountManager manager = (AccountManager)
                AccountManager.getInstance(activity);

        // Runs on every activity start, before the counter changes.
        manager.getSecurityManager().protectRecentAppViewIfAppLocked(activity);

        // A start that follows an uncounted stop is not counted either, which keeps starts and
        // stops balanced. The flag is cleared on every start.
        if (!mImplicitIntentActivityRunning) {
            mStartedActivity++;
        }
        mImplicitIntentActivityRunning = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mApplicationLifecycleListener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // No implementation required
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (AccountManager.getInstance(activity).isAppLockEnabled()) {
            ActivityManager am = (ActivityManager) activity.
                    getSystemService(
                            ACTIVITY_MANAGER_SYSTEM_SERVICE);
            // getRunningTasks(1) gives only the top task; get(0) assumes at least one exists.
            ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);

            // true when our activity started an external activity or the settings app;
            // such a stop is not counted, so the app is not treated as backgrounded.
            if ((isExternalActivityStartedByCurrentApp(activity, runningTaskInfo)
                    || isTopActivitySettings(activity, runningTaskInfo))
                    && !mImplicitIntentActivityRunning) {
                mImplicitIntentActivityRunning = true;
            } else {
                mStartedActivity--;
            }
        } else {
            mStartedActivity--;
        }

        // app has just been backgrounded
        if (mStartedActivity <= 0) {
            mApplicationLifecycleListener.onApplicationBackground(activity);
        } else {
            mApplicationLifecycleListener.onActivityStopped(activity);
        }
    }

    /**
     * Check if the external activity started by the current running application.
     */
    private boolean isExternalActivityStartedByCurrentApp(Activity activity,
                                                          ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo.baseActivity.getPackageName().equals(activity.getPackageName()) &&
                !runningTaskInfo.topActivity.getPackageName().equals(activity.getPackageName());
    }

    /**
     * Check if the currently running top activity is the Android settings application, whose
     * package is taken from the confirm device credential intent.
     */
    private boolean isTopActivitySettings(Activity activity, ActivityManager.RunningTaskInfo runningTaskInfo) {
        // The settings package is looked up once and cached after it becomes non-empty. While it
        // is null, equals returns false and settings are never matched.
        if (Util.isEmpty(mSettingsPackage)) {
            AccountManager manager = (AccountManager) AccountManager.getInstance(activity);
            Intent intent = manager.getSecurityManager().getConfirmDeviceCredentialIntent();
            if (intent != null) {
                mSettingsPackage = intent.getPackage();
            }
        }
        return runningTaskInfo.topActivity.getPackageName().equals(mSettingsPackage);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
        // No implementation required
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // No implementation required
    }
}
