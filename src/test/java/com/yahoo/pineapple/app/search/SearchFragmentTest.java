/*
 * Tests video search from the drawer against a local YouTube server that holds three videos for
 * each test and is stopped after it. The test opens search from the drawer header's action button,
 * types a query, taps a suggestion, and waits for a single result. It taps that result and checks
 * on Parse that the video became my room's content.
 */
package com.yahoo.pineapple.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.app.home.HomeFragment;
import com.yahoo.pineapple.binding.SearchSuggestionItemBinding;
import com.yahoo.pineapple.binding.SmallHeaderItemBinding;
import com.yahoo.pineapple.binding.VideoItemBinding;
import com.yahoo.pineapple.youtube.YouTubeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video search from the drawer of the signed-in home screen, against the YouTube stand-in: typing
 * shows suggestions, a suggestion searches, and the video picked plays in the user's room.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private YouTubeServer youtube;

    @Before
    public void startYouTube() throws Exception {
        youtube = YouTubeServer.start(YouTubeServer.PORT, "local-youtube-key");
        // Two titles contain "cats" and one does not, so the chosen suggestion has to narrow the
        // results to a single video.
        youtube.addVideo("vidcatpiano", "Cats playing piano", "PT3M10S", 900);
        youtube.addVideo("vidcatboat1", "Cats on a boat", "PT1M5S", 800);
        youtube.addVideo("vidsurfing1", "Surfing big waves", "PT5M2S", 700);
    }

    @After
    public void stopYouTube() {
        youtube.stop();
    }

    @Test
    public void typingSuggestsASuggestionSearchesAndThePickedVideoPlaysInTheRoom() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        HomeActivity home = FriendsApp.startSignedIn(me);
        HomeFragment drawer = FriendsApp.fragment(home, "NavigationFragment");
        RecyclerView drawerList = drawer.getView().findViewById(R.id.list);
        // Takes the first small header row, the one whose action button opens the search fragment.
        AppCoreTests.await("watch while you wait", () -> FriendsApp.row(drawerList, SmallHeaderItemBinding.class, header -> true))
                .actionButton.performClick();
        SearchFragment search = FriendsApp.fragment(home, "SearchVideoFragment");
        assertTrue("the search field opens", search.searchMenuItem.isActionViewExpanded());

        // submit is false, so nothing is searched until the suggestion is tapped.
        search.searchView.setQuery("cats", false);
        // The suggestion's text is lower case and must match exactly.
        AppCoreTests.await("the suggestions", () -> FriendsApp.row(search.binding.suggestionList, SearchSuggestionItemBinding.class,
                suggestion -> suggestion.title.getText().toString().equals("cats on a boat"))).title.performClick();
        // Waiting for a count of one makes sure the suggestion's search has replaced any earlier
        // results before the row is read.
        VideoItemBinding found = AppCoreTests.await("the videos found", () -> search.binding.resultList.getAdapter().getItemCount() == 1
                ? FriendsApp.row(search.binding.resultList, VideoItemBinding.class, video -> true) : null);
        assertEquals("Cats on a boat", found.titleText.getText().toString());

        found.getRoot().performClick();
        // Picking the video should give me a room; its id is needed for the pointer below.
        String roomId = AppCoreTests.await("my room", () -> LocalParse.user(me, me.id).optJSONObject("room")).getString("objectId");
        // The room is matched with a Parse pointer object made of __type, className and objectId,
        // together with the picked video's id.
        AppCoreTests.await("the video as the room's content", () -> LocalParse.find(me, "RoomContent", new JSONObject()
                .put("room", new JSONObject().put("__type", "Pointer").put("className", "Room").put("objectId", roomId))
                .put("youTubeVideoID", "vidcatboat1")).length() == 1);
    }
}
