/*
 * Tests the app lock in two ways. One test turns the lock on from the settings screen and checks
 * that coming back to the app after the screen went off starts the lock screen, which asks the
 * device for its credential. The other checks that a last-active time stored before a device
 * restart still requires authentication. Robolectric shadows stand in for the keyguard, the
 * package manager and the running task list, so the code under test sees a secure device, a
 * settings app that confirms credentials, and the task in front. onTop is set before each
 * lifecycle step, so each step sees the intended task in front.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import android.os.SystemClock;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.activity.BaseSecurityActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SecurityProtectionActivity;
import com.yahoo.mobile.client.share.account.intentbuilder.AppLockSettingsIntentBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private AccountFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AccountFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** The device's top task now runs this component. */
    private void onTop(String packageName) {
        // Replaces the whole task list with one task whose base and top activity are in the given
        // package, so anything reading running tasks sees only that app in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager activityManager = (ActivityManager) fixture.app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
    }

    @Test
    public void theLockedAppAsksForTheDeviceCredentialWhenComingBackAfterTheScreenWasOff() throws Exception {
        // A device with a screen lock and the settings screen that confirms it.
        KeyguardManager keyguard = (KeyguardManager) fixture.app.getSystemService(Context.KEYGUARD_SERVICE);
        // Both flags are set, so a check of either the device or the keyguard being secure sees a
        // locked device.
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "ConfirmDeviceCredentialActivity";
        // The confirm-credential intent aimed at the settings package must resolve to an activity;
        // this registers one for it.
        shadowOf(fixture.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL).setPackage("com.android.settings"), settings);
        onTop(fixture.app.getPackageName());

        ActivityController<SecurityProtectionActivity> screen = Robolectric.buildActivity(SecurityProtectionActivity.class,
                new AppLockSettingsIntentBuilder(fixture.app).build()).setup();
        // Turning the protection switch on stores app lock as enabled in the account manager.
        screen.get().findViewById(R.id.app_protection_switch).performClick();
        assertTrue(fixture.accountManager().isAppLockEnabled());

        // The user goes home; the screen turns off, and later on again, unlocked.
        onTop("com.android.launcher");
        // The activity goes to the background with the launcher in front, and then the screen-off
        // and user-present broadcasts follow in the order a device sends them when it is turned
        // off and unlocked.
        screen.pause().stop();
        fixture.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        fixture.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Runs the main looper's queued and delayed work over six seconds of clock time, so
        // handling of the broadcasts ends before the app returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // Back in the app: the lock screen comes first and asks for the device credential.
        onTop(fixture.app.getPackageName());
        screen.start().resume();
        // Resuming the settings screen must start the lock activity; its intent is read from the
        // shadow.
        Intent lock = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(BaseSecurityActivity.class.getName(), lock.getComponent().getClassName());
        BaseSecurityActivity lockScreen = Robolectric.buildActivity(BaseSecurityActivity.class, lock).setup().get();
        // The lock screen starts the confirm-credential intent for a result, so the outcome of the
        // system check comes back to it.
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL,
                shadowOf(lockScreen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aLastActiveTimeFromBeforeARestartStillAsksForTheCredential() throws Exception {
        // Stored before the device restarted, when it had been up an hour longer than now.
        fixture.app.getSharedPreferences(fixture.app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putLong("allts", SystemClock.elapsedRealtime() + 3600000L).commit();

        // elapsedRealtime starts again from zero at boot, so a stored time above the current
        // uptime can only come from before a restart, and requireAuthentication must not treat it
        // as recent activity that spares the user the lock. The value is written to the app's
        // default preferences file under the key the library reads.
        assertTrue(fixture.accountManager().getSecurityManager().requireAuthentication());
    }
}
