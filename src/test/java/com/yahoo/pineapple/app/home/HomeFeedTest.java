/*
 * Tests of the drawer list on the signed-in home screen. Before each test a local YouTube server
 * starts with one video, and after each test it stops. Each test builds users, friendships, rooms
 * and featured videos on the local Parse backend, opens HomeActivity signed in, and waits on the
 * drawer's rows or on records the app writes back. The featured and partnerRoom fields carry
 * object ids from a test to the @After method, which deactivates or deletes those shared records.
 * titles scrolls to every adapter position so that rows off screen are read too.
 */
package com.yahoo.pineapple.app.home;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.binding.FeaturedPartnershipBannerBinding;
import com.yahoo.pineapple.binding.FeaturedVideoItemNavigationBinding;
import com.yahoo.pineapple.binding.PrivateRoomItemBinding;
import com.yahoo.pineapple.binding.RoomItemWithMeBinding;
import com.yahoo.pineapple.youtube.YouTubeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The friends drawer as the signed-in home screen shows it: the featured video, the private room
 * the user is a fan of, a friend's room, requests waiting for the user, people the user may know,
 * and "watch while you wait" from the popular videos of the YouTube stand-in; the featured video,
 * tapped where it shows, plays in the user's room.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private YouTubeServer youtube;
    /**
     * objectId of the FeaturedVideo made by feature. It stays null in tests that make none, which
     * stopYouTube checks for.
     */
    private String featured;
    /**
     * objectId of the private room made in drawerShowsThePartnerBanner; null in every other test.
     */
    private String partnerRoom;

    @Before
    public void startYouTube() throws Exception {
        // The image URLs built below use the same YouTubeServer.PORT, so featured images load from
        // this server.
        youtube = YouTubeServer.start(YouTubeServer.PORT, "local-youtube-key");
        // The only video: its id is the one the featured video and RoomContent checks use, and its
        // title is checked in the drawer. "PT3M10S" is an ISO 8601 duration of 3 minutes 10
        // seconds.
        youtube.addVideo("vidpopular1", "Cats playing piano", "PT3M10S", 900);
    }

    @After
    public void stopYouTube() throws Exception {
        youtube.stop();
        // JUnit 4 makes a new instance for each test, so this is non-null only when the test that
        // just ran called feature.
        if (featured != null) {
            // the featured video is everyone's: it goes when the test ends
            LocalParse.master("PUT", "classes/FeaturedVideo/" + featured, new JSONObject().put("active", false));
        }
        if (partnerRoom != null) {
            // so is the newest private room's image
            LocalParse.master("DELETE", "classes/Room/" + partnerRoom, null);
        }
    }

    @Test
    public void drawerShowsEachSection() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser ann = LocalParse.signUp("ann");
        LocalParse.TestUser bob = LocalParse.signUp("bob");
        LocalParse.TestUser star = LocalParse.signUp("star");
        LocalParse.friendRequest(ann, me, false);
        LocalParse.friendRequest(bob, me, true);
        // bob, already my friend, joins a room so the drawer has a friend's room with bob's name.
        LocalParse.call(bob, "joinEmptyRoom", new JSONObject());
        // A private room with star as manager and VIP and me among the fans, which the check below
        // expects as the "exclusive to you" section with star's name.
        LocalParse.master("POST", "classes/Room", new JSONObject().put("isPrivate", true)
                .put("manager", star.pointer()).put("vipUser", star.pointer()).put("fans", new JSONArray().put(me.pointer())));
        String promo = feature(me);
        HomeActivity home = FriendsApp.startSignedIn(me);
        HomeFragment drawer = FriendsApp.fragment(home, "NavigationFragment");
        RecyclerView list = drawer.getView().findViewById(R.id.list);

        // Uses contains, so only the presence of each section is checked, not the order of the
        // sections or how often they appear.
        AppCoreTests.await("the drawer's sections", () -> {
            List<String> titles = titles(list);
            return titles.contains(promo)
                    && titles.contains(home.getString(R.string.exclusive_to_you)) && titles.contains(star.username)
                    && titles.contains(bob.username)
                    && titles.contains(home.getString(R.string.friend_requests_waiting_for_you))
                    && titles.contains(ann.username)
                    && titles.contains(home.getString(R.string.people_you_may_know))
                    && titles.contains(home.getString(R.string.watch_while_wait))
                    && titles.contains("Cats playing piano");
        });
    }

    @Test
    public void theFeaturedVideoTappedWhereItShowsPlaysInTheRoom() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        feature(me);
        // Permissions are granted on the application's shadow before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        HomeActivity home = FriendsApp.startSignedIn(me);
        RecyclerView list = FriendsApp.fragment(home, "NavigationFragment").getView().findViewById(R.id.list);
        // Takes the first ImageView of the first featured-video row; await hands back the row once
        // it is found.
        View image = FriendsApp.views(AppCoreTests.await("the featured video", () -> FriendsApp.row(list,
                FeaturedVideoItemNavigationBinding.class, row -> true)).getRoot(), ImageView.class).get(0);
        // Scrolling to the top and idling lets layout settle before the image's window position is
        // read.
        list.scrollToPosition(0);
        AppCoreTests.idle();

        int[] at = new int[2];
        image.getLocationInWindow(at);
        // Aims at the image's centre: an image at (0, 100) sized 400 by 200 gives x = 200 and y =
        // 200.
        float x = at[0] + image.getWidth() / 2f, y = at[1] + image.getHeight() / 2f;
        // A down and an up sent through the activity, rather than performClick, test whatever view
        // actually receives a touch at that point.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The tap should give me a room; its objectId is needed to build the pointer in the query
        // below.
        String roomId = AppCoreTests.await("my room", () -> LocalParse.user(me, me.id).optJSONObject("room")).getString("objectId");
        // Exactly one RoomContent row must link my room to the featured video's id.
        AppCoreTests.await("the featured video as the room's content", () -> LocalParse.find(me, "RoomContent", new JSONObject()
                .put("room", new JSONObject().put("__type", "Pointer").put("className", "Room").put("objectId", roomId))
                .put("youTubeVideoID", "vidpopular1")).length() == 1);
    }

    /** Alone in my room, with five friends each in a room of their own: the drawer lists every room. */
    @Test
    public void drawerListsMyRoomAndEachFriendsRoom() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        // My own room, which the RoomItemWithMeBinding row checked below stands for.
        LocalParse.call(me, "joinEmptyRoom", new JSONObject());
        List<String> friends = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LocalParse.TestUser friend = LocalParse.signUp("friend");
            LocalParse.friendRequest(friend, me, true);
            LocalParse.call(friend, "joinEmptyRoom", new JSONObject());
            friends.add(friend.username);
        }
        HomeActivity home = FriendsApp.startSignedIn(me);
        RecyclerView list = FriendsApp.fragment(home, "NavigationFragment").getView().findViewById(R.id.list);

        // Both parts must hold at once: every friend's name appears somewhere in the list, and a
        // row for my own room exists.
        AppCoreTests.await("each friend's room and mine", () -> titles(list).containsAll(friends)
                && FriendsApp.row(list, RoomItemWithMeBinding.class, row -> true) != null);
    }

    /** Makes the popular video the featured one; returns its promo title. */
    private String feature(LocalParse.TestUser me) throws Exception {
        // Built from my username so the drawer check in drawerShowsEachSection can look for this
        // exact text.
        String promo = "Featured " + me.username;
        // The id is stored in the field before anything else can fail, so the @After method
        // deactivates the record even if the test fails later.
        featured = LocalParse.master("POST", "classes/FeaturedVideo", new JSONObject().put("promoTitle", promo)
                .put("imageURL", "http://127.0.0.1:" + YouTubeServer.PORT + "/vi/vidpopular1/hq.jpg")
                .put("youtubeVideoID", "vidpopular1")).getString("objectId");
        return promo;
    }

    /** A fan, not yet in the private room, taps it in the drawer and is in it. */
    @Test
    public void aFanJoinsThePrivateRoomFromTheDrawer() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser star = LocalParse.signUp("star");
        // No one but star is in the room yet, and me is only among its fans; roomId is compared
        // with the session's current room below.
        String roomId = LocalParse.master("POST", "classes/Room", new JSONObject().put("isPrivate", true)
                .put("manager", star.pointer()).put("vipUser", star.pointer())
                .put("fans", new JSONArray().put(me.pointer()))).getString("objectId");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        HomeActivity home = FriendsApp.startSignedIn(me);
        HomeFragment drawer = FriendsApp.fragment(home, "NavigationFragment");
        FriendsApp.fragment(home, "ChatRoomFragment");
        RecyclerView list = drawer.getView().findViewById(R.id.list);

        // Pressing the private room row's primary button is the join action under test.
        AppCoreTests.await("the private room", () -> FriendsApp.row(list, PrivateRoomItemBinding.class, row -> true))
                .primaryButton.performClick();
        // The session manager comes from the application's component, which is where the joined
        // room can be read.
        RoomSessionManager rooms = ((MainApplication) home.getApplication()).getComponent().roomSessionManager();
        AppCoreTests.await("me in the private room", () -> rooms.getCurrentRoom() != null
                && roomId.equals(rooms.getCurrentRoom().getRoomId()));
    }

    /**
     * A user invited to no private room sees the partner banner: getPrivateRoom answers no room
     * (a JSON null) with the newest private room's featured image.
     */
    @Test
    public void drawerShowsThePartnerBanner() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser star = LocalParse.signUp("star");
        // No fans are set, so me is invited to no private room; the image URL points at the local
        // YouTube server.
        partnerRoom = LocalParse.master("POST", "classes/Room", new JSONObject().put("isPrivate", true)
                .put("manager", star.pointer()).put("vipUser", star.pointer())
                .put("featuredImageURL", "http://127.0.0.1:" + YouTubeServer.PORT + "/vi/vidpopular1/hq.jpg")).getString("objectId");
        HomeActivity home = FriendsApp.startSignedIn(me);
        HomeFragment drawer = FriendsApp.fragment(home, "NavigationFragment");
        RecyclerView list = drawer.getView().findViewById(R.id.list);

        AppCoreTests.await("the partner banner", () -> FriendsApp.row(list, FeaturedPartnershipBannerBinding.class, banner -> true));
    }

    /** The texts of every row, each row scrolled to in turn (not only the rows on screen). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // getItemCount is read again on each pass, so rows the adapter adds during the walk are
        // included.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolling and then idling makes the holder for this position laid out, so
            // findViewHolderForAdapterPosition can return it.
            list.scrollToPosition(position);
            AppCoreTests.idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            // When no holder is found, the whole list is scanned, so texts of rows on screen can
            // appear more than once; callers only use contains checks.
            for (TextView text : FriendsApp.views(row == null ? list : row.itemView, TextView.class)) {
                if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                    titles.add(text.getText().toString());
                }
            }
        }
        return titles;
    }
}
