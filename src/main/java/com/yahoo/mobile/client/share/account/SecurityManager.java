package com.yahoo.mobile.client.share.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.activity.AlertUtils;
import com.yahoo.mobile.client.share.account.controller.activity.BaseSecurityActivity;
import com.yahoo.mobile.client.share.account.model.TimeoutIntervals;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.concurrent.TimeUnit;

/**
 * Holds the app-lock and account-protection choices, stores them in shared preferences and in a
 * SecurityPersistence, and decides on each foreground whether to start the credential screen.
 */
public class SecurityManager {

    public static final int ACTIVITY_REQUEST_CODE_KEYGUARD = 100;

    private static final String LOG_TAG = "SecurityManager";

    private Context mContext;

    private boolean mIsAccountsProtected;
    protected SecurityPersistence mSecurityPersistence;
    
    private boolean mIsDeviceUnlock;

    private boolean mIsAppProtected;

    private SharedPreferences mSharedPreferences;
    private TimeoutIntervals mTimeoutInterval = TimeoutIntervals.ONE_MINUTE;

    /**
     * 5000 ms. After a screen unlock, resuming within this window skips the app's own lock.
     */
    protected static final long SCREEN_UNLOCK_TIME_THRESHOLD = TimeUnit.SECONDS.toMillis(5);

    private ScreenLockBroadcastReceiver mUnlockBroadcastReceiver;

    /**
     * Whether accounts are protected shall be derived as follows:
     *  - if the default setting is on, then it's on unless overridden.
     *  - accounts are protected if explicitly set as protected.
     */
    public boolean mAccountsProtectedUseDefault;

    private boolean mCanSupportKeyguardAuthentication;
    /**
     * Stays false while the device has no secure lock, so support is computed again on every check
     * until a lock is set.
     */
    protected boolean mInitSupportKeyguardAuthenticationDone;
    private boolean mShouldSkipAppLock;
    private boolean mIsLockProtectionEnabled;

    /**
     * Non-null while the security-settings dialog opened by onAppForeground is pending; the next
     * onAppForeground clears it instead of checking.
     */
    Dialog mDialog;

    SecurityManager(Context context, SecurityPersistence securityPersistence) {
        mContext = context;
        mSecurityPersistence = securityPersistence;
        mSharedPreferences = mContext.getSharedPreferences(Util.getSharedPrefsId(mContext)
                , Context.MODE_PRIVATE);
        // Must be set before restoreSecurityState runs, because that reads the preferences opened
        // above and may write through the setters.
        mIsLockProtectionEnabled = mContext.getResources().getBoolean(R.bool.ENABLE_LOCK_PROTECTION);
        // restore protected status
        restoreSecurityState();
    }

    /**
     * "allts" holds elapsedRealtime, which counts from boot including sleep, so the timeout keeps
     * running while the device sleeps.
     */
    private void resetTimer() {
        mSharedPreferences.edit().putLong(
                "allts", SystemClock.elapsedRealtime()).apply();
    }

    /**
     * @return timeout interval for secure app
     */
    public TimeoutIntervals getTimeoutInterval() {
        return mTimeoutInterval;
    }

    /**
     * Stored under "lt" so restoreSecurityState reads it back on the next start.
     */
    public void setTimeoutInterval(TimeoutIntervals interval) {
        mTimeoutInterval = interval;
        mSharedPreferences.edit().putLong(
                "lt", mTimeoutInterval.value()).apply();
    }

    /**
     * Called when the device gets unlocked; resets the timer and marks the unlock.
     */
    void resetTimerOnUnlock() {
        resetTimer();
        mIsDeviceUnlock = true;
    }

    /**
     * @return true if authentication required
     */
    boolean requireAuthentication() {
        // The skip flag and the unlock flag are each cleared by the call that reads them, so each
        // affects one resume only.
        boolean requireAuthentication = true;
        if (mShouldSkipAppLock) {
            requireAuthentication = false;
            mShouldSkipAppLock = false;
        } else {
            long lastActiveTime = mSharedPreferences.getLong(
                    "allts", 0);
            long elapsedTime = SystemClock.elapsedRealtime() - lastActiveTime;

            // The chosen timeout is not consulted on this path. Example: unlock timer reset at
            // 10000 ms, resume at 13000 gives 3000 ≤ 5000, no lock; resume at 16000 gives 6000,
            // lock.
            if (mIsDeviceUnlock) {
                // If we returned to the app directly after screen transition,
                // then don't show the last active activity
                mIsDeviceUnlock = false;
                requireAuthentication = elapsedTime > SCREEN_UNLOCK_TIME_THRESHOLD;
            } else if (elapsedTime >= 0 && elapsedTime <= mTimeoutInterval.value()) {
                // No lock while within the chosen timeout since the timer was last reset.
                requireAuthentication = false;
            }
        }
        return requireAuthentication;
    }

    /**
     * Accounts are protected unless overridden.
     */
    public void setAccountsProtected(boolean enable) {
        // On unsupported devices the call is ignored and the current state kept.
        if (!canSupportKeyguardAuthentication()) {
            return;
        }

        // Enabling while the default is in use writes nothing, since isAccountsProtected already
        // counts the default as protected.
        if (enable && mAccountsProtectedUseDefault) {
            return;
        }
        mIsAccountsProtected = enable;
        mSharedPreferences.edit().putBoolean(Constants.KEY_ACCOUNTS_PROTECTED,
                mIsAccountsProtected).apply();
    }

    public void setAppProtected(boolean enable) {
        if (!canSupportKeyguardAuthentication()) {
            return;
        }

        mIsAppProtected = enable;
        if(!enable) {
            // Turning app lock off also resets the timeout to ONE_MINUTE and persists it, so a
            // later re-enable starts from that value.
            mTimeoutInterval = TimeoutIntervals.ONE_MINUTE;
            mSharedPreferences.edit().putLong("lt", mTimeoutInterval.value()).apply();
        }
        mSharedPreferences.edit().putBoolean(Constants.KEY_APP_PROTECTED, mIsAppProtected).apply();
        // The unlock receiver is kept only while isAppProtected is true, which also requires the
        // ENABLE_LOCK_PROTECTION resource.
        updateBroadcastReceiver();
    }

    public boolean isAppProtected() {
        // This resource flag disables both protections whatever the stored choices are.
        if (!mIsLockProtectionEnabled) {
            return false;
        }

        return mIsAppProtected;
    }

    /**
     * Accounts count as protected while the default setting is in use, even if not explicitly
     * set, as long as lock protection is enabled and the device is secure.
     */
    public boolean isAccountsProtected() {
        if (!mIsLockProtectionEnabled) {
            return false;
        }

        boolean isProtected;
        if (!canSupportKeyguardAuthentication()) {
            isProtected = false;
        } else if (isDeviceSecure()) {
            // The default counts only on a secure device; an insecure one reports unprotected even
            // with a stored true.
            isProtected = mIsAccountsProtected || mAccountsProtectedUseDefault;
        } else {
            isProtected = false;
        }
        return isProtected;
    }

    /**
     * Called when app gets backgrounded.
     */
    void onAppBackground() {
        if (!canSupportKeyguardAuthentication()) {
            return;
        }

        // Lets restoreSecurityState fall back on these values when the preference keys are absent.
        mSecurityPersistence.saveAccountsProtected(mIsAccountsProtected);
        mSecurityPersistence.saveAppProtected(mIsAppProtected);
        safeDismissProgressDialog();

        // The timeout counts from leaving the app; without app lock the timer is left alone.
        if (mIsAppProtected) {
            // reset timer when going "background"
            resetTimer();
        }
    }

    /**
     * Dismisses the dialog, ignoring the error raised when its context is already gone.
     */
    private void safeDismissProgressDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "IllegalArgumentException while dismissing Progress Dialog");
        }
    }

    /**
     * If accounts are protected option is already accessed, then use that,
     * otherwise, check & restore to the default global setting of protect
     */
    private void restoreSecurityState() {
        // Defaults to true, so the default applies until onDefaultAccountProtectionOverridden
        // runs.
        mAccountsProtectedUseDefault =
                mSharedPreferences.getBoolean(Constants.KEY_ACCOUNTS_PROTECTED_USE_DEFAULT, true);
        // On unsupported or insecure devices nothing else is restored: both flags stay false and
        // the timeout stays ONE_MINUTE.
        if (canSupportKeyguardAuthentication() && isDeviceSecure()) {
            if (mSharedPreferences.contains(Constants.KEY_ACCOUNTS_PROTECTED)) {
                mIsAccountsProtected =
                        mSharedPreferences.getBoolean(Constants.KEY_ACCOUNTS_PROTECTED, false);
            } else {
                // Key absent: take the persisted value and write it back through the setter.
                // Enabling while the default is in use writes nothing, so this fallback repeats on
                // later starts.
                mIsAccountsProtected = mSecurityPersistence.restoreAccountsProtected();
                setAccountsProtected(mIsAccountsProtected);
            }

            //Check if there is a stored App protect state, if none, get it from the
            //SecurityPersistence
            if (mSharedPreferences.contains(Constants.KEY_APP_PROTECTED)) {
                mIsAppProtected = mSharedPreferences.getBoolean(
                        Constants.KEY_APP_PROTECTED, false);
            } else {
                // Goes through the setter so the key gets written and the unlock receiver is added
                // or removed.
                mIsAppProtected = mSecurityPersistence.restoreAppProtected();
                setAppProtected(mIsAppProtected);
            }

            // Reads the value written by setTimeoutInterval and setAppProtected.
            mTimeoutInterval = TimeoutIntervals.get(mSharedPreferences.getLong
                    ("lt", TimeoutIntervals.ONE_MINUTE.value()));
        }
    }

    /**
     * Called whenever an activity goes into onResume() state.
     * If this event is detected in combination with onAppBackground, you may
     * assume that the user has left the app and is now using some other app.
     * To know if the user is looking at a different activity in your app, you
     * must signal that event explicitly.
     *
     * @param activity activity
     */
    void onAppForeground(final Activity activity) {
        if (!canSupportKeyguardAuthentication()) {
            return;
        }

        // A dialog left from the previous call means this resume follows it; clear it and skip the
        // checks once.
        if (mDialog != null) {
            mDialog = null;
        } else {
            // Accounts protected only by the default trigger nothing here; an explicit choice is
            // needed.
            if (isAppProtected() || (isAccountsProtected() && !mAccountsProtectedUseDefault)) {
                // app is protected
                if (!isDeviceSecure()) {
                    // show message about setting device secure
                    mDialog = AlertUtils.createSecuritySettingsDialog(activity);
                    mDialog.show();

                    //reset app protection, choices would have
                    // to be made again, when security default options is set
                    setAppProtected(false);
                    setAccountsProtected(false);

                } else {
                    // Never starts the lock from BaseSecurityActivity itself.
                    // requireAuthentication runs only here, so its skip and unlock flags are
                    // cleared only when this point is reached.
                    if (isAppProtected() && !(activity instanceof BaseSecurityActivity)) {
                        if (requireAuthentication()) {
                            Intent beginSecurityProtectionIntent =
                                    new Intent(activity, BaseSecurityActivity.class);
                            activity.startActivity(beginSecurityProtectionIntent);
                        }
                    }
                }
            }
        }
    }

    private void updateBroadcastReceiver() {
        if (isAppProtected()) {
            registerReceiver();
        } else {
            unregisterReceiver();
        }
    }

    private void registerReceiver() {
        // The guard keeps a single registration.
        if (mUnlockBroadcastReceiver == null) {
            mUnlockBroadcastReceiver = new ScreenLockBroadcastReceiver(this);
            IntentFilter userIntent = new IntentFilter(Intent.ACTION_USER_PRESENT);
            // Fires when the user unlocks the device and when the screen turns off.
            userIntent.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(mUnlockBroadcastReceiver, userIntent);
        }
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that isn't registered throws IllegalArgumentException; the
        // check and the reset to null avoid that and allow registering again.
        if (mUnlockBroadcastReceiver != null) {
            mContext.unregisterReceiver(mUnlockBroadcastReceiver);
            mUnlockBroadcastReceiver = null;
        }
    }

    /**
     * Persistence for the accounts and app protection states.
     */
    public interface SecurityPersistence {
        public void saveAccountsProtected(boolean isProtected);
        public boolean restoreAccountsProtected();
        public void saveAppProtected(boolean isProtected);
        public boolean restoreAppProtected();
    }

    /**
     * Skip the protections for next time when app gets resumed.
     */
    void skipAppLock() {
        // Cleared by the next requireAuthentication call.
        mShouldSkipAppLock = true;
    }

    /**
     * Stops using the default account protection setting and persists that choice.
     */
    public void onDefaultAccountProtectionOverridden() {
        mAccountsProtectedUseDefault = false;
        mSharedPreferences.edit().putBoolean(
                Constants.KEY_ACCOUNTS_PROTECTED_USE_DEFAULT, false).apply();
    }

    public void protectRecentAppViewIfAppLocked(Activity activity) {
        if (isAppProtected()) {
            // FLAG_SECURE blocks screenshots and blanks the window in the recent-apps list.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void initCanSupportKeyguardAuthentication() {
        boolean canSupport = false;

        //KeyguardManager#createConfirmDeviceCredentialIntent available from version >= 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the credential intent doesn't exist; the result is fixed.
            mCanSupportKeyguardAuthentication = false;
            mInitSupportKeyguardAuthenticationDone = true;
            return;
        }

        // Only the secure case is cached; an insecure device reports true without marking init
        // done, which is what lets the setters run there.
        if (isDeviceSecure()) {
            final Intent mKeyguardIntent = getConfirmDeviceCredentialIntent();
            if (mKeyguardIntent == null) {
                mCanSupportKeyguardAuthentication = false;
            } else {
                canSupport = mContext.getPackageManager().resolveActivity(mKeyguardIntent, 0) != null;
                mCanSupportKeyguardAuthentication = canSupport;
            }
            mInitSupportKeyguardAuthenticationDone = true;
        } else {
            mCanSupportKeyguardAuthentication = true;
        }
    }

    /**
     * Check if the current device can support Keyguard authentication.
     */
    public boolean canSupportKeyguardAuthentication() {
        if (!mInitSupportKeyguardAuthenticationDone) {
            initCanSupportKeyguardAuthentication();
        }
        return mCanSupportKeyguardAuthentication;
    }

    public boolean isDeviceSecure() {
        KeyguardManager keyguardManager =
                (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);

        // API 23+ checks isDeviceSecure first, then falls through to isKeyguardSecure; below API
        // 21 this is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && keyguardManager.isDeviceSecure()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && keyguardManager.isKeyguardSecure()) {
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Intent getConfirmDeviceCredentialIntent() {
        return getConfirmDeviceCredentialIntent(mContext.getString(R.string.account_security_confirm_credentials_title),
                mContext.getString(R.string.account_security_confirm_credentials_subtitle));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Intent getConfirmDeviceCredentialIntent(String title, String body) {
        final KeyguardManager mKeyguardManager =
                (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set.
        return mKeyguardManager.createConfirmDeviceCredentialIntent(title, body);
    }
}
