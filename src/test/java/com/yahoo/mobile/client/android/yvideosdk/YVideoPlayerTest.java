package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.server.VideoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YVideoPlayerTest extends VideoSdkTestBase {

    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<Long> positions = new CopyOnWriteArrayList<>();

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
        player.setVideoListener(listener);
        await(() -> player.getDuration() > 0);
        assertTrue(videoApi.requests().get(0).startsWith("/v1/video/sapi/streams/v1?"));
        assertEquals(60000, player.getDuration());

        player.play();
        play(Duration.ofSeconds(5));
        // loading, prepared, playing
        assertEquals(Arrays.asList(1, 2, 3), statuses);
        assertTrue(positions.size() >= 3);
        long playedTo = player.getPlaybackPosition();
        assertTrue(playedTo >= 3000);

        player.pause();
        play(Duration.ofSeconds(3));
        assertEquals(4, player.getPlaybackStatus());
        assertEquals(playedTo, player.getPlaybackPosition(), 100);

        player.setPlaybackPosition(30000);
        await(() -> player.getPlaybackPosition() == 30000);
        player.play();
        play(Duration.ofSeconds(3));
        assertEquals(3, player.getPlaybackStatus());
        assertTrue(player.getPlaybackPosition() > 31000);
        assertTrue(positions.get(positions.size() - 1) > 31000);
    }
}
