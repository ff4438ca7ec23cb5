/*
 * Responds to the app moving to the foreground or background and remembers the last resumed
 * activity. On foreground it starts a telemetry session and times setup. It then shows pending
 * notifications, marks the app as foreground, tells registered views to redraw, and registers
 * every logged-in account with comet. Last, it times the security manager's foreground check
 * before closing the session. On background it clears the flag and the stored activity and tells
 * the security manager.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.util.Log;

import com.yahoo.mobile.client.share.account.controller.TelemetrySession;
import com.yahoo.mobile.client.share.account.controller.activity.PendingNotificationHandler;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Set;

public class AppLifecycleHandler implements AppLifecycleCallbacks {
    private static final String TAG = "AppLifecycleHandler";

    private PendingNotificationHandler mPendingNotificationHandler;

    /**
     * Stays false until the first foreground call; only the two application callbacks change it.
     */
    private boolean mIsAppInForeground;

    // Variable to store the top running activity
    private Activity mCurrentTopActivity;

    AppLifecycleHandler(PendingNotificationHandler pendingNotificationHandler) {
        mPendingNotificationHandler = pendingNotificationHandler;
    }

    @Override
    public void onApplicationForeground(Activity activity) {
        Log.d(TAG, "onApplicationForeground() called");

        TelemetrySession session = TelemetrySession.getInstance(activity);

        // Start a new session when the user brings the app back to foreground.
        session.start("asdk_on_app_foreground");

        // this is when the asdk gets initialized
        session.beginTimedEvent("asdk_setup_ms");
        onApplicationStarted(activity);

        // Set only after pending notifications are shown, so isAppInForeground still returns the
        // old value while onApplicationStarted runs.
        mIsAppInForeground = true;

        AccountManager accountManager = (AccountManager) AccountManager.getInstance(activity);
        accountManager.getCallbackManager().notify(Callback.EVENT_INVALIDATE_VIEW);

        session.endTimedEvent("asdk_setup_ms");

        // Register all logged-in accounts to comet
        Set<IAccount> allAccounts = accountManager.getAllAccounts();
        // Runs on every return to the foreground and registers only the accounts that are logged
        // in at that moment.
        if (!Util.isEmpty(allAccounts)) {
            for (IAccount account : allAccounts) {
                if (account.isLoggedIn()) {
                    accountManager.registerAccountToComet((Account) account);
                }
            }
        }

        session.beginTimedEvent("asdk_app_protection_check_ms");
        accountManager.getSecurityManager().onAppForeground(activity);
        session.endTimedEvent("asdk_app_protection_check_ms");

        session.finish();
    }

    @Override
    public void onApplicationBackground(Activity activity) {
        // Clearing the stored activity makes getCurrentTopActivity return null while the app is in
        // the background, until the next resume.
        mIsAppInForeground = false;
        Log.d(TAG, "onApplicationBackground() called");

        // Null populate mCurrentTopActivity
        setCurrentTopActivity(null);

        AccountManager accountManager = (AccountManager) AccountManager.getInstance(activity);
        accountManager.getSecurityManager().onAppBackground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStop() called");
    }

    public boolean isAppInForeground() {
        return mIsAppInForeground;
    }

    public void onApplicationStarted(Activity activity) {
        mPendingNotificationHandler.showPendingNotificationWithinTheApp(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume overwrites the value. Stopping an activity does not clear it, so it holds
        // the last resumed activity until the app goes to the background.
        setCurrentTopActivity(activity);
    }

    protected void setCurrentTopActivity(Activity activity) {
        mCurrentTopActivity = activity;
    }

    /**
     * Returns null before the first resume and after the app goes to the background.
     */
    public Activity getCurrentTopActivity() {
        return mCurrentTopActivity;
    }
}
