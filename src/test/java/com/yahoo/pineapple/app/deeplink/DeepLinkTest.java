package com.yahoo.pineapple.app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.parse.ParseUser;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.server.AccountServer;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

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

    /**
     * A signed-in user opens an app link: DeepLinkActivity routes it to the home screen, with the
     * link's parameter and the deep link flag as extras.
     */
    @Test
    public void anAppLinkOpensTheHomeScreenWithItsRoute() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String name = "link" + UUID.randomUUID().toString().substring(0, 8);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        app.getComponent().accountManager().signUp(caller);
        AppCoreTests.fillAccountScreen(shadowOf(caller).getNextStartedActivityForResult().intent, name, "secret");
        String guid = accounts.user(name).guid;
        LocalParse.master("POST", "users", new JSONObject().put("username", "picked_" + name)
                .put("password", UUID.randomUUID().toString()).put("yahooGUID", guid));
        ParseUser.become((String) LocalParse.call(null, "authYahooUser", new JSONObject().put("guid", guid)));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://links.example/profile/friend42"));
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();

        Intent home = AppCoreTests.awaitStarted(HomeActivity.class);
        assertEquals("friend42", home.getStringExtra("profileUserId"));
        assertTrue(home.getBooleanExtra("is_deep_link_flag", false));
    }
}
