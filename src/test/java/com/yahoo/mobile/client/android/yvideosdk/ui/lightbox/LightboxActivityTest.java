/*
 * Checks that the lightbox opened for a seed video lists that video first, then its related
 * videos, and starts playing the seed. The seed is registered with two related ids, the activity
 * is built from LightboxActivity.getIntent, and the test polls the recycler view's adapter until
 * all three videos are in.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkTestBase;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.server.VideoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightboxActivityTest extends VideoSdkTestBase {

    @Test
    public void showsTheSeedVideoWithItsRelatedVideos() throws Exception {
        // The related videos are registered too, so their titles can be served.
        videoApi.putVideo(new VideoApiServer.Video("seed", "Seed", 6, 10).related("r1", "r2"));
        videoApi.putVideo(new VideoApiServer.Video("r1", "Related one", 6, 10));
        videoApi.putVideo(new VideoApiServer.Video("r2", "Related two", 6, 10));

        LightboxActivity lightbox = Robolectric.buildActivity(LightboxActivity.class,
                LightboxActivity.getIntent(activity, "seed", "lightbox", true)).setup().get();
        RecyclerView list = lightbox.findViewById(R.id.yahoo_videosdk_lightbox_recycler_view);
        LightboxVideoListAdapter videos = (LightboxVideoListAdapter) list.getAdapter();
        // The adapter fills in later; a count of 3 means the seed plus both related videos.
        playUntil(() -> videos.getItemCount() == 3, Duration.ofSeconds(10));

        List<String> ids = new ArrayList<>();
        for (YVideo video : videos.getVideos()) {
            ids.add(video.getId());
        }
        // Order matters: the seed first, then the related videos in the order given to related().
        assertEquals(Arrays.asList("seed", "r1", "r2"), ids);
        assertEquals("Related one", videos.getVideos().get(1).getTitle());
        // The seed's presentation is looked up by video id through the activity's autoplay manager
        // and must reach playing within ten seconds.
        playUntil(() -> lightbox.mAutoPlayManager.findPresentationFor("seed").getPlayer().isPlaying(),
                Duration.ofSeconds(10));
    }
}
