/*
 * Robolectric tests of the buttons on a user's card. Each test signs up uniquely named users
 * through LocalParse and sets up friend requests or a room on the Parse server. It then opens the
 * home screen as one user and emits an Event on the app bus to show a card. After a button click,
 * AppCoreTests.await checks the FriendRequest rows on the server until they change. openCard and
 * card share the home field, so card needs a prior startSignedIn.
 */
package com.yahoo.pineapple.app.friend.list;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.binding.UserWidgetItemBinding;
import com.yahoo.pineapple.util.event.Event;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCardPresenterTest {

    @Test
    public void removeAsksFirstThenEndsTheFriendship() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser cat = LocalParse.signUp("cat");
        // Passing true makes cat update the request to accepted, so the two start out as friends.
        LocalParse.friendRequest(me, cat, true);
        UserWidgetItemBinding card = openCard(me, cat);

        // Only a friend's card is expected to show the tertiary (remove) button.
        assertEquals(View.VISIBLE, card.tertiaryButton.getVisibility());
        card.tertiaryButton.performClick();
        AlertDialog confirm = AppCoreTests.await("the confirmation", () -> (AlertDialog) ShadowDialog.getLatestDialog());
        // The removal happens only after the confirmation dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // requestsBetween reads with an $or over both directions, so a length of 0 means no
        // request is left either way.
        AppCoreTests.await("the friendship gone", () -> LocalParse.requestsBetween(me, cat).length() == 0);
    }

    @Test
    public void ignoreAnswersTheirRequestAndAddSendsOne() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser ann = LocalParse.signUp("ann");
        LocalParse.TestUser dan = LocalParse.signUp("dan");
        // Ann sends to me and the request is not accepted, so me is the recipient of an open
        // request.
        LocalParse.friendRequest(ann, me, false);

        UserWidgetItemBinding annsCard = openCard(me, ann);
        assertEquals(View.VISIBLE, annsCard.primaryButton.getVisibility());
        annsCard.primaryButton.performClick();
        // state gives -1 unless exactly one request exists, so a duplicate request also keeps this
        // waiting.
        AppCoreTests.await("Ann's request ignored", () -> state(LocalParse.requestsBetween(me, ann)) == 3);
        AppCoreTests.await("the card closed", () -> home.getSupportFragmentManager().findFragmentByTag("UserWidgetListFragment") == null);

        // Passing null reuses the home screen already signed in as me, instead of starting a
        // second activity.
        openCard(null, dan).secondaryButton.performClick();
        // State 1 is the value friendRequest writes for a newly made request.
        AppCoreTests.await("a request to Dan", () -> state(LocalParse.requestsBetween(me, dan)) == 1);
    }

    @Test
    public void aFriendsRoomListsWhoIsInIt() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser cat = LocalParse.signUp("cat");
        LocalParse.friendRequest(me, cat, true);
        // Cat joins the room through the cloud function, and the room id is read from
        // result.room.objectId.
        String roomId = ((JSONObject) LocalParse.call(cat, "joinEmptyRoom", new JSONObject()))
                .getJSONObject("room").getString("objectId");
        // The home screen is opened only after cat is in the room.
        home = FriendsApp.startSignedIn(me);

        // The drawer's friend room opens its participant list.
        FriendsApp.emit(new Event.Title(roomId));
        // card(cat) waits for cat's card, so the test fails if cat is not listed.
        card(cat);
    }

    /**
     * Stays null until a test calls startSignedIn; card reads it.
     */
    private HomeActivity home;

    /** Opens the card of a user as the app does for a tapped user (Event.Link); signs in first. */
    private UserWidgetItemBinding openCard(LocalParse.TestUser me, LocalParse.TestUser user) throws Exception {
        if (me != null) {
            home = FriendsApp.startSignedIn(me);
        }
        // Event.Link carries only the user's id.
        FriendsApp.emit(new Event.Link(user.id));
        return card(user);
    }

    /** The card of the user in the user list the home screen shows. */
    private UserWidgetItemBinding card(LocalParse.TestUser user) throws Exception {
        Fragment list = FriendsApp.fragment(home, "UserWidgetListFragment");
        // This picks the first child UserWidgetFragment whose view exists.
        UserWidgetFragment card = AppCoreTests.await("the card", () -> {
            for (Fragment fragment : list.getChildFragmentManager().getFragments()) {
                if (fragment instanceof UserWidgetFragment && fragment.getView() != null) {
                    return (UserWidgetFragment) fragment;
                }
            }
            return null;
        });
        UserWidgetItemBinding binding = (UserWidgetItemBinding) card.getView().getTag(R.id.dataBinding);
        // The wait ends only when titleLabel shows this user's username, so a card still bound to
        // another user is not returned.
        return AppCoreTests.await("the card's user", () -> user.username.contentEquals(binding.titleLabel.getText()) ? binding : null);
    }

    private static int state(JSONArray requests) throws Exception {
        // For example, [{state:3}] gives 3, while [] or two rows gives -1.
        return requests.length() == 1 ? requests.getJSONObject(0).getInt("state") : -1;
    }
}
