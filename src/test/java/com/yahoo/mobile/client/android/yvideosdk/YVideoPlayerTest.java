/*
 * Exercises one YVideoPlayer at a time against the video and ad servers of the test base. The
 * tests cover metadata loading, play, pause and seek with listener callbacks, pre-roll and
 * mid-roll sequencing with their tracking beacons, the pre-roll request parameters, the poster
 * image and closed captions. Each test registers its video with videoApi (and any ads with
 * adServer), loads it through YVideoSdk into a fresh container, waits for a duration and then
 * drives playback with the base class's play and playUntil helpers. The listener collects status
 * codes and positions so the first test can check their order.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.server.VideoApiServer;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ScalableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YVideoPlayerTest extends VideoSdkTestBase {

    /**
     * Thread-safe lists, so the listener's appends and the test's reads need no locking whichever
     * thread the callbacks arrive on.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<Long> positions = new CopyOnWriteArrayList<>();

    /**
     * Only status and position callbacks are recorded; the metadata and window-state callbacks do
     * nothing because no test here checks them.
     */
    private final YVideoListener listener = new YVideoListener() {
        @Override
        public void onPlaybackStatusChanged(YVideoPlayer player, int status, String contentType, String... message) {
            statuses.add(status);
        }

        @Override
        public void onPlaybackPositionChanged(YVideoPlayer player, long positionMs, String contentType) {
            positions.add(positionMs);
        }

        @Override
        public void onVideoMetadataAvailable(YVideoPlayer player, Map<String, Object> videoMetadata) {
        }

        @Override
        public void onWindowStateChanging(YVideoPlayer player, YVideoPlayer.WindowState windowState) {
        }

        @Override
        public void onWindowStateChanged(YVideoPlayer player, YVideoPlayer.WindowState windowState) {
        }
    };

    @Test
    public void loadsMetadataThenPlaysPausesAndSeeksWithListenerHearingIt() throws Exception {
        videoApi.putVideo(new VideoApiServer.Video("v1", "First", 6, 10));

        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUUid("v1").experienceName("feed-content").build())
                .withPlayerControlOptions(YVideoPlayerControlOptions.builder().withSeekBarVisible(false).build())
                .into(container());
        // The listener is attached before the duration wait, so the recorded status sequence
        // starts from the loading status.
        player.setVideoListener(listener);
        await(() -> player.getDuration() > 0);
        // The first request must be the stream lookup for "v1"; only the path prefix is checked,
        // so the query parameters may vary.
        assertTrue(videoApi.requests().get(0).startsWith("/v1/video/sapi/streams/v1?"));
        assertEquals(60000, player.getDuration());

        player.play();
        play(Duration.ofSeconds(5));
        // loading, prepared, playing
        assertEquals(Arrays.asList(1, 2, 3), statuses);
        // At least three position updates show the listener is fed during playback, not only on
        // status changes.
        assertTrue(positions.size() >= 3);
        long playedTo = player.getPlaybackPosition();
        assertTrue(playedTo >= 3000);

        player.pause();
        play(Duration.ofSeconds(3));
        // Status 4 follows pause(); the position may drift by 100 ms, so a pause at 3050 may read
        // anywhere from 2950 to 3150.
        assertEquals(4, player.getPlaybackStatus());
        assertEquals(playedTo, player.getPlaybackPosition(), 100);

        // The test waits for the exact seek target before playing, so the later check past 31000
        // measures play from 30000 rather than from the old position.
        player.setPlaybackPosition(30000);
        await(() -> player.getPlaybackPosition() == 30000);
        player.play();
        play(Duration.ofSeconds(3));
        assertEquals(3, player.getPlaybackStatus());
        assertTrue(player.getPlaybackPosition() > 31000);
        // The listener's last reported position must also be past the seek target, not just the
        // player's getter.
        assertTrue(positions.get(positions.size() - 1) > 31000);
    }

    @Test
    public void prerollPlaysBeforeContentAndMidrollAtItsBreakWithBeaconsSent() throws Exception {
        // The ads' durations are read back later as 5000 and 8000 ms; mid1 goes in midroll pod 1
        // and the video's break is set with midroll(20).
        adServer.putAd("pre1", 5);
        adServer.putAd("mid1", 8);
        adServer.putMidrollPod(1, "mid1");
        videoApi.putVideo(new VideoApiServer.Video("v2", "Second", 6, 10).preroll(adServer.adTag("pre1")).midroll(20));

        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUUid("v2").experienceName("default").build())
                .withPlayerControlOptions(YVideoPlayerControlOptions.builder().build())
                .into(container());
        await(() -> player.getDuration() > 0);
        // the pre-roll is loaded first
        assertTrue(player.getToolbox().isCurrentStreamAnAd());
        // While the pre-roll is current, getDuration reports the ad's 5000 ms, not the content's
        // length.
        assertEquals(5000, player.getDuration());
        player.play();
        // Eight seconds covers the five-second pre-roll, after which the content is the current
        // stream.
        play(Duration.ofSeconds(8));
        assertFalse(player.getToolbox().isCurrentStreamAnAd());
        // the content's playlist loads on its own thread, in real time
        await(() -> player.getDuration() > 0);
        assertEquals(60000, player.getDuration());
        List<String> prerollBeacons = Arrays.asList("start pre1", "impression pre1", "firstQuartile pre1",
                "midpoint pre1", "thirdQuartile pre1", "complete pre1");
        // Beacons are compared as an ordered list, so each event must be sent exactly once and in
        // this order.
        assertEquals(prerollBeacons, adServer.beacons());

        // the break at 20 s interrupts the content, which resumes there after the ad
        playUntil(() -> player.getToolbox().isCurrentStreamAnAd(), Duration.ofSeconds(25));
        // During the break the duration is mid1's 8000 ms.
        assertEquals(8000, player.getDuration());
        playUntil(() -> !player.getToolbox().isCurrentStreamAnAd(), Duration.ofSeconds(12));
        // The content picks up from the break, so its position must pass 20000 once the mid-roll
        // has ended.
        playUntil(() -> player.getPlaybackPosition() > 20000, Duration.ofSeconds(10));
        List<String> beacons = new ArrayList<>(prerollBeacons);
        beacons.addAll(Arrays.asList("start mid1", "impression mid1", "firstQuartile mid1", "midpoint mid1",
                "thirdQuartile mid1", "complete mid1"));
        // Twelve beacons in all, the pre-roll's then the mid-roll's, with none repeated.
        assertEquals(beacons, adServer.beacons());
    }

    @Test
    public void fetchedVideoAsksForItsPrerollWithTheExperienceModeAndSite() throws Exception {
        videoApi.putVideo(new VideoApiServer.Video("v6", "Sixth", 6, 10));
        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUUid("v6").experienceName("default").build())
                .withPlayerControlOptions(YVideoPlayerControlOptions.builder().build())
                .into(container());

        // the batch fetch result of one ad-eligible video goes on to the pre-roll request
        List<String> adRequest = new ArrayList<>();
        // Overrides getAdInfo to capture its experience name, mode and site instead of making the
        // ad request; the instrumentation listener is null because nothing here reads it.
        YVideoFetchCallback callback = new YVideoFetchCallback((YVideoInstrumentationListener) null, player.getToolbox()) {
            @Override
            void getAdInfo(YVideo video, String viewMetrics, Integer adPosition, VideoWithAdsCallback videoFetchCallback,
                           String experienceName, String experienceMode, String site) {
                adRequest.addAll(Arrays.asList(experienceName, experienceMode, site));
            }
        };
        callback.handleVideos(Collections.singletonList(YVideo.builder().id("v6").build()));
        // the inline player's experience name and mode, and the site the SDK was started with
        assertEquals(Arrays.asList("default", "windowed", "site"), adRequest);
    }

    @Test
    public void posterShowsBeforePlayback() throws Exception {
        videoApi.putVideo(new VideoApiServer.Video("v3", "Third", 6, 10));

        FrameLayout container = container();
        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUUid("v3").experienceName("feed-content").build())
                .withPlayerControlOptions(YVideoPlayerControlOptions.builder().build())
                .into(container);
        // Waits until the sink holds the poster bitmap; by then the thumbnail path must be among
        // the video server's requests.
        await(() -> player.getPresentation().getMainContentSink().getFallbackPlaceholderImage() != null);

        assertTrue(videoApi.requests().contains("/thumb/v3.png"));
        ScalableImageView poster = find(container, ScalableImageView.class);
        assertEquals(View.VISIBLE, poster.getVisibility());
        // The poster view must show the very bitmap the sink holds, checked by identity.
        assertSame(player.getPresentation().getMainContentSink().getFallbackPlaceholderImage(),
                ((BitmapDrawable) poster.getDrawable()).getBitmap());
    }

    @Test
    public void captionsShowWhenCaptioningIsOn() throws Exception {
        // System captioning is switched on through the Robolectric shadow before the player is
        // created.
        shadowOf((CaptioningManager) activity.getSystemService(Context.CAPTIONING_SERVICE)).setEnabled(true);
        videoApi.putVideo(new VideoApiServer.Video("v4", "Fourth", 6, 10)
                .caption("00:00:01.000", "00:00:04.000", "Hello there")
                .caption("00:00:06.000", "00:00:09.000", "Second line"));

        FrameLayout container = container();
        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUUid("v4").experienceName("feed-content").build())
                .withPlayerControlOptions(YVideoPlayerControlOptions.builder().build())
                .into(container);
        await(() -> player.getDuration() > 0);
        player.play();
        // Past 2000 ms the first cue, from 1 s to 4 s, is active.
        playUntil(() -> player.getPlaybackPosition() > 2000, Duration.ofSeconds(5));

        SubtitleView captions = find(container, SubtitleView.class);
        assertEquals(View.VISIBLE, captions.getVisibility());
        assertEquals("Hello there", captionText(player));
        // the cue ends at 4 s and the caption clears
        playUntil(() -> player.getPlaybackPosition() > 5000, Duration.ofSeconds(4));
        // Between 4 s and 6 s no cue is active, so captionText returns null.
        assertNull(captionText(player));
        playUntil(() -> player.getPlaybackPosition() > 7000, Duration.ofSeconds(3));
        // Past 7 s the second cue, from 6 s to 9 s, is showing.
        assertEquals("Second line", captionText(player));
    }

    /**
     * Reads the current cues straight from the content controller and maps an empty list to null,
     * otherwise to the first cue's text, so tests compare plain strings.
     */
    private static String captionText(YVideoPlayer player) {
        List<Cue> cues = player.getToolbox().contentControllerInterface.getCurrentCaptions();
        return cues.isEmpty() ? null : cues.get(0).text.toString();
    }
}
