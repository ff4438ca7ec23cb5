package com.yahoo.pineapple.app.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.youtube.YouTubeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends drawer as the signed-in home screen shows it: requests waiting for the user, and
 * "watch while you wait" from the popular videos of the YouTube stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private YouTubeServer youtube;

    @Before
    public void startYouTube() throws Exception {
        youtube = YouTubeServer.start(YouTubeServer.PORT, "local-youtube-key");
        youtube.addVideo("vidpopular1", "Cats playing piano", "PT3M10S", 900);
    }

    @After
    public void stopYouTube() {
        youtube.stop();
    }

    @Test
    public void drawerShowsRequestsAndWatchWhileYouWait() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("me");
        LocalParse.TestUser ann = LocalParse.signUp("ann");
        LocalParse.friendRequest(ann, me, false);
        HomeActivity home = FriendsApp.startSignedIn(me);
        HomeFragment drawer = FriendsApp.fragment(home, "NavigationFragment");
        RecyclerView list = drawer.getView().findViewById(R.id.list);

        FriendsApp.await("the request and the popular video", () -> {
            List<String> titles = titles(list);
            return titles.contains(home.getString(R.string.friend_requests_waiting_for_you))
                    && titles.contains(ann.username)
                    && titles.contains(home.getString(R.string.watch_while_wait))
                    && titles.contains("Cats playing piano");
        });
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (TextView text : FriendsApp.views(list, TextView.class)) {
            if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                titles.add(text.getText().toString());
            }
        }
        return titles;
    }
}
