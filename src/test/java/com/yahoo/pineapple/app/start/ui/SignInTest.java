package com.yahoo.pineapple.app.start.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.Constants;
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
        accounts = new AccountServer(0);
        accounts.start();
        System.setProperty(Constants.SERVER_URL_PROPERTY, accounts.baseUrl());
        AccountManager.resetInstance();
    }

    @AfterClass
    public static void stopAccountService() {
        System.clearProperty(Constants.SERVER_URL_PROPERTY);
        accounts.stop();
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
        Activity launcher = AppCoreTests.launch(Activity.class);
        ShadowActivity.IntentForResult login = AppCoreTests.await("the start screen",
                () -> shadowOf(launcher).getNextStartedActivityForResult());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, login.intent).setup().get();
        signUpFrom(start, name, "picked_" + name);

        AppCoreTests.await("the start screen's result", start::isFinishing);
        shadowOf(launcher).receiveResult(login.intent, shadowOf(start).getResultCode(), new Intent());
        AppCoreTests.awaitStarted(HomeActivity.class);
    }

    /**
     * Taps "Get started" and signs up on the account SDK's screen; when username is given, the
     * Parse user of the new account already exists with that username (it signed up before).
     */
    private static void signUpFrom(StartActivity start, String name, String username) throws Exception {
        start.binding.secondaryButton.performClick();
        ShadowActivity.IntentForResult accountScreen = shadowOf(start).getNextStartedActivityForResult();
        Activity screen = AppCoreTests.fillAccountScreen(accountScreen.intent, name, "secret");
        if (username != null) {
            LocalParse.master("POST", "users", new JSONObject().put("username", username)
                    .put("password", UUID.randomUUID().toString()).put("yahooGUID", accounts.user(name).guid));
        }
        shadowOf(start).receiveResult(accountScreen.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
