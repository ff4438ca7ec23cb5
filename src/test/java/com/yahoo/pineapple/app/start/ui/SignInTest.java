package com.yahoo.pineapple.app.start.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SSOActivity;
import com.yahoo.mobile.client.share.account.intentbuilder.ManageAccountsIntentBuilder;
import com.yahoo.mobile.client.share.account.server.AccountServer;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.model.User;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void nobodySignedIn() {
        com.parse.ParseUser.logOut();
    }

    @After
    public void signOut() {
        AppCoreTests.signOut();
    }
    private static AccountServer accounts;

    @BeforeClass
    public static void startAccountService() throws Exception {
        accounts = AppCoreTests.startAccountServer();
    }

    @AfterClass
    public static void stopAccountService() {
        AppCoreTests.stopAccountServer(accounts);
    }

    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /**
     * A new user signs up through the account SDK; the account's GUID is authenticated with
     * authYahooUser, the Parse user and the installation are saved, and the start screen asks for
     * a username and a photo.
     */
    @Test
    public void signingUpAuthenticatesTheAccountAndAsksForAUsernameAndPhoto() throws Exception {
        String name = "new" + UUID.randomUUID().toString().substring(0, 8);
        StartActivity start = (StartActivity) AppCoreTests.launch(StartActivity.class);
        signUpFrom(start, name, null);

        User user = AppCoreTests.await("the Parse user", () -> {
            User current = User.getCurrentUser();
            return current != null && accounts.user(name).guid.equals(current.getGUID()) ? current : null;
        });
        AppCoreTests.await("the username form", () -> start.binding.signupLayout.getVisibility() == View.VISIBLE);
        JSONObject where = new JSONObject().put("currentUser",
                new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.getObjectId()));
        assertEquals(1, LocalParse.master("GET", "installations?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null)
                .getJSONArray("results").length());
    }

    /** Someone who signed up before signs in: the start screen closes and the home screen opens. */
    @Test
    public void aUserWhoSignedUpBeforeGetsTheHomeScreen() throws Exception {
        String name = "old" + UUID.randomUUID().toString().substring(0, 8);
        signInFromTheLauncher(name, "picked_" + name);
    }

    /**
     * After the app's log-out (the account turned off in Manage accounts), the user opens the app
     * and signs in again through the account picker's "add account": the home screen opens.
     */
    @Test
    public void aUserWhoLoggedOutSignsInAgainAndGetsTheHomeScreen() throws Exception {
        String name = "again" + UUID.randomUUID().toString().substring(0, 8);
        signInFromTheLauncher(name, "picked_" + name);
        Activity manage = Robolectric.buildActivity(ManageAccountsListActivity.class,
                new ManageAccountsIntentBuilder(RuntimeEnvironment.getApplication()).build()).setup().get();
        AppCoreTests.await("the account's switch", () -> manage.<View>findViewById(R.id.account_state_toggle)).performClick();
        AppCoreTests.await("the account turned off", () -> !AccountManager.getInstance(RuntimeEnvironment.getApplication())
                .getAccountSynchronized(name).isLoggedIn());

        signInFromTheLauncher(name, null);
    }

    /** Opens the app, signs in on its start screen and waits for the launcher to open the home screen. */
    private static void signInFromTheLauncher(String name, String username) throws Exception {
        Activity launcher = AppCoreTests.launch(Activity.class);
        // (what the app started before is skipped: the last home screen)
        ShadowActivity.IntentForResult login = AppCoreTests.await("the start screen", () -> {
            ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
            return next != null && StartActivity.class.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
        });
        StartActivity start = Robolectric.buildActivity(StartActivity.class, login.intent).setup().get();
        signUpFrom(start, name, username);

        AppCoreTests.await("the start screen's result", start::isFinishing);
        shadowOf(launcher).receiveResult(login.intent, shadowOf(start).getResultCode(), new Intent());
        AppCoreTests.awaitStarted(HomeActivity.class);
    }

    /**
     * Taps "Get started" and signs up (or in) on the account SDK's screen; when username is given,
     * the Parse user of the new account already exists with that username (it signed up before).
     */
    private static void signUpFrom(StartActivity start, String name, String username) throws Exception {
        start.binding.secondaryButton.performClick();
        ShadowActivity.IntentForResult accountScreen = shadowOf(start).getNextStartedActivityForResult();
        Activity picker = null;
        Intent intent = accountScreen.intent;
        if (SSOActivity.class.getName().equals(intent.getComponent().getClassName())) {
            // accounts on the device: the account picker, where the user taps "add account"
            picker = Robolectric.buildActivity(SSOActivity.class, intent).setup().get();
            picker.findViewById(R.id.account_sso_add_account).performClick();
            intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        }
        Activity screen = AppCoreTests.fillAccountScreen(intent, name, "secret");
        if (picker != null) {
            shadowOf(picker).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            screen = picker;
        }
        if (username != null) {
            LocalParse.master("POST", "users", new JSONObject().put("username", username)
                    .put("password", UUID.randomUUID().toString()).put("yahooGUID", accounts.user(name).guid));
        }
        shadowOf(start).receiveResult(accountScreen.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
