/*
 * Does nothing unless the security manager reports the app as protected. On ACTION_USER_PRESENT it
 * resets the lock timer. On ACTION_SCREEN_OFF it calls skipAppLock when the top activity of the
 * most recent task belongs to this app's own package.
 */
package com.yahoo.mobile.client.share.account;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ScreenLockBroadcastReceiver extends BroadcastReceiver {

    private final SecurityManager mSecurityManager;

    public ScreenLockBroadcastReceiver(SecurityManager securityManager) {
        mSecurityManager = securityManager;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        /* SDK handling of screen lock
         * When user present is triggered:
         *        - Reset the lock timer.
         * When screen off is triggered:
         *        - If this app is the top activity, skip the app lock.
         */
        if (mSecurityManager.isAppProtected()) {
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                mSecurityManager.resetTimerOnUnlock();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                ActivityManager activityManager =
                        (ActivityManager) context.getApplicationContext()
                                .getSystemService(Context.ACTIVITY_SERVICE);
                // A limit of 1 returns at most the most recent task; the null and empty checks
                // below cover an empty result.
                List<ActivityManager.RunningTaskInfo> runningTaskInfo =
                        activityManager.getRunningTasks(1);
                if (runningTaskInfo != null && !runningTaskInfo.isEmpty()
                        && runningTaskInfo.get(0) != null) {
                    String currentPackageName =
                            runningTaskInfo.get(0).topActivity.getPackageName();
                    // Compares this app's package name with the top activity's package, so only an
                    // app activity in the foreground skips the lock.
                    if ((context.getPackageName())
                            .equals(currentPackageName)) {
                        mSecurityManager.skipAppLock();
                    }
                }
            }
        }
    }
}
