/*
 * Drives the find-friends screen inside a signed-in HomeActivity against the local Parse server,
 * contacts installed by TestContacts and the Branch link server started once for the class. One
 * test matches a contact's number to an app user, sends that user a friend request, and then finds
 * another user by a name prefix. A second test opens the screen from the drawer and invites a
 * plain contact by SMS carrying an invite link. A third test denies the contacts permission and
 * follows the screen's button to the app's system settings page. Each test signs up its own users
 * and, where needed, installs contacts and grants READ_CONTACTS before the app starts; the helpers
 * at the end find list rows by their shown text.
 */
package com.yahoo.pineapple.app.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.friends.TestContacts;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.binding.ActionItemBinding;
import com.yahoo.pineapple.binding.FindFriendsItemContactBinding;
import com.yahoo.pineapple.binding.FragmentFindFriendsBinding;
import com.yahoo.pineapple.binding.FriendItemContactNameBinding;
import com.yahoo.pineapple.util.event.Event;

import io.branch.server.BranchServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FindFriendsFragmentTest {

    @BeforeClass
    public static void startBranch() throws Exception {
        // before the app starts: its HTTPS clients take the trust the Branch stand-in sets
        FriendsApp.startBranch();
    }
    @Test
    public void contactsWhoUseTheAppAndNameSearchListUsersAndAddSendsARequest() throws Exception {
        // Bob exists on the server before the app starts, so the contact lookup can match his
        // number to an account.
        LocalParse.TestUser bob = LocalParse.signUp("bob");
        // a number of this test's own: the server is shared by every run
        String number = String.format("%07d", new java.util.Random().nextInt(10_000_000));
        // The stored number is +1415 followed by seven random digits. For example, 42 gives
        // 0000042 through %07d, so the number always has exactly seven digits.
        LocalParse.call(bob, "setUserPhoneNumber", new JSONObject().put("phoneNumber", "+1415" + number));
        LocalParse.TestUser zed = LocalParse.signUp("zed");
        LocalParse.TestUser me = LocalParse.signUp("me");
        // The contact carries the same digits in display form, e.g. 0000042 becomes +1
        // 415-000-0042. The test expects the app to match this form to the stored one, while
        // Carol's number belongs to no user.
        TestContacts.install("Bob Builder", "+1 415-" + number.substring(0, 3) + "-" + number.substring(3), "Carol", "+1 415-555-0199");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = FriendsApp.startSignedIn(me);
        FriendsApp.emit(new Event.Focus(false));
        // The lookup finds the fragment by its tag name.
        FindFriendsFragment find = FriendsApp.fragment(home, "FindFriendsFragment");
        RecyclerView list = find.getView().findViewById(R.id.list);

        // Bob is in the contacts under his contact name; Carol is only a contact.
        AppCoreTests.await("Bob's row", () -> friendRow(list, "Bob Builder"));
        AppCoreTests.await("Carol's invite row", () -> contactRow(list, "Carol"));

        // Tapping the row's call-to-action button sends the request; the await then checks on the
        // server for exactly one request between bob and me, in state 1.
        friendRow(list, "Bob Builder").ctaButton.performClick();
        AppCoreTests.await("a request to Bob", () -> {
            JSONArray requests = LocalParse.requestsBetween(bob, me);
            return requests.length() == 1 && requests.getJSONObject(0).getInt("state") == 1;
        });
        // the add ends on the screen (its confirmation) before the search opens: its end closes the search
        String sent = home.getString(R.string.friend_request_sent_to, bob.username);
        AppCoreTests.await(sent, () -> FriendsApp.views(find.getView(), TextView.class).stream()
                .anyMatch(text -> sent.contentEquals(text.getText())));

        // Expanding the search only after the confirmation text has shown keeps the end of the add
        // from closing the search.
        find.searchMenuItem.expandActionView();
        // The first eight characters of zed's username are used, so the test shows a prefix finds
        // him. A username shorter than eight characters would make substring throw.
        find.searchView.setQuery(zed.username.substring(0, 8), false);
        AppCoreTests.await("Zed found by name", () -> friendRow(list, zed.username));
    }

    /** The drawer's "Invite more friends" opens this screen, where a contact is invited by SMS. */
    @Test
    public void invitingAContactWritesAnSmsWithAnInviteLink() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        TestContacts.install("Carol", "+1 415-555-0199");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = FriendsApp.startSignedIn(me);
        RecyclerView drawer = FriendsApp.fragment(home, "NavigationFragment").getView().findViewById(R.id.list);
        // The row predicate accepts any ActionItemBinding, so the first action row in the drawer
        // is taken as Invite more friends.
        AppCoreTests.await("Invite more friends", () -> FriendsApp.row(drawer, ActionItemBinding.class, row -> true))
                .getRoot().performClick();
        FindFriendsFragment find = FriendsApp.fragment(home, "FindFriendsFragment");
        RecyclerView list = find.getView().findViewById(R.id.list);

        AppCoreTests.await("Carol's invite row", () -> contactRow(list, "Carol")).button.performClick();
        // FriendsApp.started looks up the activity HomeActivity started with ACTION_SENDTO.
        Intent sms = FriendsApp.started(home, Intent.ACTION_SENDTO);

        assertEquals("smsto:+1 415-555-0199", sms.getDataString());
        // The body carries the invite link, which carries the sender and the invitation made for it.
        Matcher link = Pattern.compile("https://\\S+").matcher(sms.getStringExtra("sms_body"));
        assertTrue(link.find());
        // The Branch server returns the data the link was created with. The invitation named there
        // is then read through the master route, to confirm that its sender pointer is me.
        JSONObject data = BranchServer.linkData(link.group());
        assertEquals(me.id, data.getString("senderID"));
        assertEquals(me.id, LocalParse.master("GET", "classes/Invitation/" + data.getString("invitationID"), null)
                .getJSONObject("sender").getString("objectId"));
    }

    @Test
    public void withoutTheContactsPermissionItPointsToTheAppSettings() throws Exception {
        HomeActivity home = FriendsApp.startSignedIn(LocalParse.signUp("me"));
        FriendsApp.emit(new Event.Focus(false));
        FindFriendsFragment find = FriendsApp.fragment(home, "FindFriendsFragment");

        // The user says no when the screen asks for the contacts.
        Intent ask = AppCoreTests.await("the contacts permission request", () -> {
            // Drains every activity started for a result until one asks for READ_CONTACTS; the
            // requests skipped on the way are consumed from the queue.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
                String[] names = started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                if (names != null && Arrays.asList(names).contains(Manifest.permission.READ_CONTACTS)) {
                    return started.intent;
                }
            }
            return null;
        });
        // The denial is delivered as the result of the permission intent, with the names and grant
        // results at matching indexes, as the system dialog returns them.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));

        // The data-binding library keeps the binding on the root view under its dataBinding tag,
        // which is how the test reaches the empty-state views.
        FragmentFindFriendsBinding binding = (FragmentFindFriendsBinding) find.getView().getTag(R.id.dataBinding);
        AppCoreTests.await("the way to the settings", () -> binding.emptyContactsLayout.getVisibility() == View.VISIBLE
                && binding.settingButton.getVisibility() == View.VISIBLE);
        binding.settingButton.performClick();
        // Settings.ACTION_APPLICATION_DETAILS_SETTINGS takes a package: URI that names the app to
        // show.
        assertEquals("package:" + home.getPackageName(),
                FriendsApp.started(home, Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
    }

    /**
     * Matches a row only when its title equals the given text exactly, so Bob is found by his
     * contact name, not by his username.
     */
    private static FriendItemContactNameBinding friendRow(RecyclerView list, String title) {
        return FriendsApp.row(list, FriendItemContactNameBinding.class, row -> title.contentEquals(row.titleText.getText()));
    }

    /**
     * Matches invite rows, which show the contact's name in a separate name view.
     */
    private static FindFriendsItemContactBinding contactRow(RecyclerView list, String name) {
        return FriendsApp.row(list, FindFriendsItemContactBinding.class, row -> name.contentEquals(row.name.getText()));
    }
}
