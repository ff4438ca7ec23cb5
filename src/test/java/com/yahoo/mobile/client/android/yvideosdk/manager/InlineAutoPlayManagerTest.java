/*
 * Checks that InlineAutoPlayManager plays only the inline video that is visible in a scrolling
 * list. Three 400-pixel items in a vertical ScrollView each get a managed presentation. After the
 * first layout the top item must play, and after scrolling down one item height the second must
 * play while the other two are stopped. The manager learns of layout and scrolling only through
 * the explicit updatePresentations calls.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.yahoo.mobile.client.android.yvideosdk.VideoSdkTestBase;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.server.VideoApiServer;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InlineAutoPlayManagerTest extends VideoSdkTestBase {

    @Test
    public void playsTheVisibleVideoAndPausesTheOneScrolledAway() throws Exception {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        activity.setContentView(scroll);
        FrameLayout[] items = new FrameLayout[3];
        for (int i = 0; i < items.length; i++) {
            videoApi.putVideo(new VideoApiServer.Video("a" + i, "Item " + i, 6, 10));
            items[i] = new FrameLayout(activity);
            // Each item is 400 px tall, so scrolling to y=400 brings the second item to the top.
            list.addView(items[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        }

        InlineAutoPlayManager manager = new InlineAutoPlayManager(activity);
        // Autoplay is set to always and the manager is resumed before any presentation is
        // registered.
        manager.setAutoplayNetworkPreference(AutoPlayManager.AUTOPLAY_ALWAYS);
        manager.onResume();
        InlineVideoPresentation[] presentations = new InlineVideoPresentation[items.length];
        for (int i = 0; i < items.length; i++) {
            presentations[i] = manager.startManagingPresentation(items[i],
                    InputOptions.builder().videoUUid("a" + i).experienceName("feed-content").build());
        }
        // the list asks for an update once laid out and on each scroll, as a feed does
        play(Duration.ofMillis(500));
        manager.updatePresentations();
        playUntil(() -> presentations[0].getPlayer().isPlaying(), Duration.ofSeconds(10));
        // One more second confirms the second item does not start alongside the first.
        play(Duration.ofSeconds(1));
        assertFalse(presentations[1].getPlayer().isPlaying());

        scroll.scrollTo(0, 400);
        // Scrolling alone does not notify the manager; this call plays the part of a feed's scroll
        // listener.
        manager.updatePresentations();
        playUntil(() -> presentations[1].getPlayer().isPlaying(), Duration.ofSeconds(10));
        // Only one presentation plays: both the item scrolled away and the item below are stopped.
        assertFalse(presentations[0].getPlayer().isPlaying());
        assertFalse(presentations[2].getPlayer().isPlaying());
    }
}
