package com.yahoo.pineapple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import android.webkit.WebView;

import com.parse.ParseUser;
import com.yahoo.mobile.client.share.account.AccountFixture;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.server.AccountServer;
import com.yahoo.pineapple.app.friends.LocalParse;


import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: running the main looper while the app works on its own threads.
 */
public final class AppCoreTests {
    private AppCoreTests() {
    }

    /**
     * Opens the app as the launcher does: the manifest's launcher activity, then each activity it
     * goes on to start (as Android would show them), until one shows a screen of the given type
     * or 20 s pass. Returns the last activity shown.
     */
    public static Activity launch(Class<? extends Activity> until) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        long end = System.currentTimeMillis() + 20_000;
        while (intent != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            if (until.isInstance(shown)) {
                break;
            }
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                pass();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        idle();
        return shown;
    }

    /**
     * Nobody signed in, as on a fresh install: Parse's and the account SDK's process-wide state
     * outlives a test's application under Robolectric.
     */
    public static void signOut() {
        com.parse.ParseUser.logOut();
        com.yahoo.mobile.client.share.account.AccountManager.resetInstance();
    }

    /** Waits for the app to start an activity of the given type; returns the intent. */
    public static Intent awaitStarted(Class<? extends Activity> type) throws Exception {
        return await(type.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on by the time that really passed (50 ms). */
    private static void pass() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition gives a value (not null, not false); 20 s at most. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pass();
        }
    }

    // ---- the sign-in stand-in

    /** Starts the sign-in stand-in and points the account SDK at it (before the app starts). */
    public static AccountServer startAccountServer() throws Exception {
        AccountServer accounts = new AccountServer(0);
        accounts.start();
        System.setProperty(Constants.SERVER_URL_PROPERTY, accounts.baseUrl());
        AccountManager.resetInstance();
        return accounts;
    }

    public static void stopAccountServer(AccountServer accounts) {
        System.clearProperty(Constants.SERVER_URL_PROPERTY);
        accounts.stop();
    }

    // ---- the Parse stand-in, as its operator (master key)

    /** Sets parameters of the Parse config (a {"__op":"Delete"} value removes one). */
    public static void setConfig(JSONObject params) throws Exception {
        LocalParse.master("PUT", "config", new JSONObject().put("params", params));
    }

    // ---- the account SDK's sign-up screen, as a user fills it (the account stand-in serves it)

    /**
     * A user who signed up before is signed in: a new account made on the account SDK's sign-up
     * screen, whose Parse user has a username, and the app's Parse client signed in as that user.
     * The user then leaves the app (the screen that asked for the sign-up stops).
     */
    public static void signIn(AccountServer accounts) throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String name = "link" + UUID.randomUUID().toString().substring(0, 8);
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        app.getComponent().accountManager().signUp(caller.get());
        fillAccountScreen(shadowOf(caller.get()).getNextStartedActivityForResult().intent, name, "secret");
        caller.pause().stop();
        String guid = accounts.user(name).guid;
        LocalParse.master("POST", "users", new JSONObject().put("username", "picked_" + name)
                .put("password", UUID.randomUUID().toString()).put("yahooGUID", guid));
        ParseUser.become((String) LocalParse.call(null, "authYahooUser", new JSONObject().put("guid", guid)));
    }

    /**
     * The account screen started with this intent: the user posts its form with the name and
     * password, the screen's web view follows the page's answer, and the screen finishes and closes.
     */
    public static Activity fillAccountScreen(Intent intent, String name, String password) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity screen = controller.get();
        ShadowWebView shadow = shadowOf((WebView) screen.findViewById(com.yahoo.mobile.client.android.libs.account.R.id.webview));
        await("account page", () -> shadow.getLastLoadDataWithBaseURL() != null || shadow.getLastLoadedUrl() != null);
        AccountFixture.followRedirect(screen, AccountFixture.submit(screen, name, password));
        await("account screen done", screen::isFinishing);
        // the finished screen closes, as Android closes it
        controller.pause().stop().destroy();
        return screen;
    }
}
