package com.yahoo.pineapple.app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.parse.ParseUser;
import com.yahoo.mobile.client.share.account.server.AccountServer;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.FriendUtils;

import io.branch.server.BranchServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Invite links, through the Branch stand-in. A class of its own: the Branch SDK's session is one
 * per process and follows the screens of the application it started with.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InviteLinkTest {
    private static AccountServer accounts;

    @BeforeClass
    public static void startServices() throws Exception {
        // before the app starts: its HTTPS clients take the trust the Branch stand-in sets
        FriendsApp.startBranch();
        accounts = AppCoreTests.startAccountServer();
    }

    @AfterClass
    public static void stopServices() {
        AppCoreTests.stopAccountServer(accounts);
    }

    @After
    public void signOut() {
        AppCoreTests.signOut();
    }

    /**
     * A friend's invite link (made by createInvitation, as the SMS invite makes it) opens the app
     * from the SMS: Branch gives the link's invitation, and the home screen opens to accept it.
     */
    @Test
    public void anInviteLinkOpensTheHomeScreenToAcceptIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The friend makes the link in the app (its open screen holds Branch's session), then leaves.
        ParseUser.become(LocalParse.signUp("friend").sessionToken);
        ActivityController<Activity> friendsApp = Robolectric.buildActivity(Activity.class).setup();
        AtomicReference<String> made = new AtomicReference<>();
        FriendUtils.createInvitation(friendsApp.get(), User.getCurrentUser()).subscribe(made::set);
        String link = AppCoreTests.await("the invite link", made::get);
        friendsApp.pause().stop();
        AppCoreTests.signIn(accounts);

        // The user, out of the app, taps the link in the SMS.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();

        Intent home = AppCoreTests.awaitStarted(HomeActivity.class);
        assertEquals(BranchServer.linkData(link).getString("invitationID"), home.getStringExtra("invitationId"));
        assertTrue(home.getBooleanExtra("is_deep_link_flag", false));
    }
}
