package com.yahoo.pineapple.app.chat.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.friends.TestContacts;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.binding.FindFriendsItemContactBinding;
import com.yahoo.pineapple.binding.FriendItemContactNameBinding;
import com.yahoo.pineapple.util.event.Event;

import io.branch.server.BranchServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFriendsFragmentTest {
    @Test
    public void contactsWhoUseTheAppAndNameSearchListUsersAndAddSendsARequest() throws Exception {
        LocalParse.TestUser bob = LocalParse.signUp("bob");
        LocalParse.call(bob, "setUserPhoneNumber", new JSONObject().put("phoneNumber", "+14155550101"));
        LocalParse.TestUser zed = LocalParse.signUp("zed");
        LocalParse.TestUser me = LocalParse.signUp("me");
        TestContacts.install("Bob Builder", "+1 415-555-0101", "Carol", "+1 415-555-0199");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = FriendsApp.startSignedIn(me);
        FriendsApp.emit(new Event.Focus(false));
        FindFriendsFragment find = FriendsApp.fragment(home, "FindFriendsFragment");
        RecyclerView list = find.getView().findViewById(R.id.list);

        // Bob is in the contacts under his contact name; Carol is only a contact.
        FriendItemContactNameBinding bobRow = FriendsApp.await("Bob's row", () -> friendRow(list, "Bob Builder"));
        FriendsApp.await("Carol's invite row", () -> contactRow(list, "Carol"));

        bobRow.ctaButton.performClick();
        FriendsApp.await("a request to Bob", () -> {
            JSONArray requests = LocalParse.requestsBetween(bob, me);
            return requests.length() == 1 && requests.getJSONObject(0).getInt("state") == 1;
        });

        find.searchMenuItem.expandActionView();
        find.searchView.setQuery(zed.username.substring(0, 8), false);
        FriendsApp.await("Zed found by name", () -> friendRow(list, zed.username));
    }

    @Test
    public void invitingAContactWritesAnSmsWithAnInviteLink() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        TestContacts.install("Carol", "+1 415-555-0199");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppCoreTests.startBranch();
        HomeActivity home = FriendsApp.startSignedIn(me);
        FriendsApp.emit(new Event.Focus(false));
        FindFriendsFragment find = FriendsApp.fragment(home, "FindFriendsFragment");
        RecyclerView list = find.getView().findViewById(R.id.list);

        FriendsApp.await("Carol's invite row", () -> contactRow(list, "Carol")).button.performClick();
        Intent sms = FriendsApp.started(home, Intent.ACTION_SENDTO);

        assertEquals("smsto:+1 415-555-0199", sms.getDataString());
        // The body carries the invite link, which carries the sender and the invitation made for it.
        Matcher link = Pattern.compile("https://\\S+").matcher(sms.getStringExtra("sms_body"));
        assertTrue(link.find());
        JSONObject data = BranchServer.linkData(link.group());
        assertEquals(me.id, data.getString("senderID"));
        assertEquals(me.id, AppCoreTests.master("GET", "classes/Invitation/" + data.getString("invitationID"), null)
                .getJSONObject("sender").getString("objectId"));
    }

    private static FriendItemContactNameBinding friendRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object binding = list.getChildAt(i).getTag(R.id.dataBinding);
            if (binding instanceof FriendItemContactNameBinding
                    && title.contentEquals(((FriendItemContactNameBinding) binding).titleText.getText())) {
                return (FriendItemContactNameBinding) binding;
            }
        }
        return null;
    }

    private static FindFriendsItemContactBinding contactRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object binding = list.getChildAt(i).getTag(R.id.dataBinding);
            if (binding instanceof FindFriendsItemContactBinding
                    && name.contentEquals(((FindFriendsItemContactBinding) binding).name.getText())) {
                return (FindFriendsItemContactBinding) binding;
            }
        }
        return null;
    }
}
