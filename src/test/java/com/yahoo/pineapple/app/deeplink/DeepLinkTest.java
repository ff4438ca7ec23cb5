/*
 * Robolectric test of app-link routing: an account server is started once for the class, and each
 * test signs in against it before opening DeepLinkActivity with a VIEW intent. The test then
 * checks the intent that starts HomeActivity. Every test signs out afterwards, so the account
 * server outlives each test but no sign-in carries over.
 */
package com.yahoo.pineapple.app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.share.account.server.AccountServer;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.app.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void signOut() {
        AppCoreTests.signOut();
    }
    /**
     * Set in startAccountService before any test runs; signIn and stopAccountService both take
     * this one server.
     */
    private static AccountServer accounts;

    @BeforeClass
    public static void startAccountService() throws Exception {
        accounts = AppCoreTests.startAccountServer();
    }

    @AfterClass
    public static void stopAccountService() {
        AppCoreTests.stopAccountServer(accounts);
    }

    /**
     * A signed-in user opens an app link: DeepLinkActivity routes it to the home screen, with the
     * link's parameter and the deep link flag as extras.
     */
    @Test
    public void anAppLinkOpensTheHomeScreenWithItsRoute() throws Exception {
        AppCoreTests.signIn(accounts);

        // The last path segment, friend42, is the value the test expects under profileUserId.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://links.example/profile/friend42"));
        // setup() drives the activity through create, start and resume, so the routing runs here.
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();

        // The test reads HomeActivity's start intent rather than the activity itself, because the
        // extras live on that intent.
        Intent home = AppCoreTests.awaitStarted(HomeActivity.class);
        assertEquals("friend42", home.getStringExtra("profileUserId"));
        assertTrue(home.getBooleanExtra("is_deep_link_flag", false));
    }
}
