/*
 * Signs up users on the local Parse backend and sends friend requests to "me", opens the home
 * screen signed in as "me", and checks the friends list through the visible texts of its rows.
 * titles collects the visible, non-empty TextViews in the list. row finds a contact row by its
 * title so the test can press its button. The test then accepts a request and checks that a
 * request sent later heads the reloaded list.
 */
package com.yahoo.pineapple.app.friends.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.binding.FriendItemContactNameBinding;
import com.yahoo.pineapple.util.event.Event;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsFragmentTest {

    @Test
    public void listsPendingRequestsAboveFriendsAndAcceptsARequest() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser ann = LocalParse.signUp("ann");
        LocalParse.TestUser cat = LocalParse.signUp("cat");
        // The boolean sets the request's outcome: ann's stays pending and appears under the
        // requests header, while cat is already a friend, as the expected titles below show.
        LocalParse.friendRequest(ann, me, false);
        LocalParse.friendRequest(cat, me, true);
        HomeActivity home = FriendsApp.startSignedIn(me);
        FriendsApp.emit(new Event.Cancel());
        MyFriendsFragment friends = FriendsApp.fragment(home, "MyFriendsFragment");
        RecyclerView list = friends.getView().findViewById(R.id.list);

        List<String> expected = Arrays.asList(home.getString(R.string.friend_requests_waiting_for_you),
                ann.username, cat.username);
        // Expected order is the header text, then the pending requester, then the friends.
        AppCoreTests.await("the request, then the friend", () -> expected.equals(titles(list)));

        row(list, ann.username).ctaButton.performClick();
        AppCoreTests.await("the request accepted", () -> {
            JSONArray requests = LocalParse.requestsBetween(me, ann);
            // The click must update the first request between me and ann to state 2. An empty
            // array keeps the condition false instead of throwing.
            return requests.length() > 0 && requests.getJSONObject(0).getInt("state") == 2;
        });

        // a request that comes after the friends list (a reload: Refresh, then Back) heads it too
        AppCoreTests.await("the friends alone", () -> Arrays.asList(ann.username, cat.username).equals(titles(list)));
        LocalParse.TestUser dan = LocalParse.signUp("dan");
        LocalParse.friendRequest(dan, me, false);
        FriendsApp.emit(new Event.Refresh());
        FriendsApp.emit(new Event.Back());
        List<String> later = Arrays.asList(home.getString(R.string.friend_requests_waiting_for_you),
                dan.username, ann.username, cat.username);
        AppCoreTests.await("the new request, then the friends", () -> later.equals(titles(list)));
        // The separator row has no text, so titles skips it. Adapter positions are header 0, dan
        // 1, separator 2, then ann and cat.
        assertEquals(R.layout.separator_item, list.getAdapter().getItemViewType(2));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (TextView text : FriendsApp.views(list, TextView.class)) {
            // Skipping hidden and empty views keeps separators and unused labels out of the list,
            // so the equals checks compare row titles alone.
            if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                titles.add(text.getText().toString());
            }
        }
        return titles;
    }

    private static FriendItemContactNameBinding row(RecyclerView list, String title) {
        // contentEquals compares the CharSequence shown by the view directly, without calling
        // toString on it.
        return FriendsApp.row(list, FriendItemContactNameBinding.class, row -> title.contentEquals(row.titleText.getText()));
    }
}
