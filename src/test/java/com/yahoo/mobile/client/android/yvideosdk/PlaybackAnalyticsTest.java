/*
 * Plays a video through the SDK against the local servers that VideoSdkTestBase starts, and checks
 * the analytics the playback sends. These are ComScore beacons for play and pause, and Snoopy's
 * direct events. The direct events are read both from YSNLogger's event log and from what the
 * direct-event collector received. The main looper is pumped by await and play until each expected
 * effect shows up or the base class's 30 s limit fails the test.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.server.VideoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// the JDK's TLS, which trusts the direct-event collector's certificate (Conscrypt's reads no trust store)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlaybackAnalyticsTest extends VideoSdkTestBase {

    @Test
    public void snoopyAndComScoreEventsOfPlaybackAreSent() throws Exception {
        // Snoopy runs with the basic log level here, and the event log is cleared next so only
        // this playback's lines are parsed.
        YSNSnoopy.getInstance().start(new YSNSnoopy.SnoopyOptions("1", "1000", "954006241",
                YSNSnoopy.YSNEnvironment.DEVELOPMENT, RuntimeEnvironment.getApplication())
                .setLogLevel(YSNSnoopy.YSNLogLevel.YSNLogLevelBasic));
        YSNLogger.clearEventLog();
        // VEVO videos are the ones reported to ComScore
        videoApi.putVideo(new VideoApiServer.Video("v5", "Fifth", 6, 10).lmsId("VEVO"));

        // The player is loaded into a laid-out container; container() gives one of 640x360 in the
        // activity.
        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUUid("v5").experienceName("feed-content").build())
                .withPlayerControlOptions(YVideoPlayerControlOptions.builder().build())
                .into(container());
        // A positive duration shows the video's metadata has loaded, so play can start.
        await(() -> player.getDuration() > 0);
        player.play();
        // Advances the main looper's clock 5 s in 100 ms steps, and the player's position moves
        // with that clock.
        play(Duration.ofSeconds(5));
        player.pause();
        // Waits for two beacons and the v_start event, whichever comes later.
        await(() -> comScore.beacons().size() >= 2 && snoopyEvents().contains("v_start"));

        // Beacons are checked by position, so play must come before pause.
        assertEquals("play", comScore.beacons().get(0).get("stream_event"));
        assertEquals("pause", comScore.beacons().get(1).get("stream_event"));
        assertEquals("Fifth", comScore.beacons().get(0).get("name"));
        assertEquals("60000", comScore.beacons().get(0).get("clip_length"));
        List<String> events = snoopyEvents();
        // v_request must be logged before v_start.
        assertTrue(events.toString(), events.indexOf("v_request") < events.indexOf("v_start"));
        // the direct events reach the collector log_video_direct_url names: v_start carries the time to the first frame
        await(() -> directCollector.directEvents().stream().anyMatch(event -> event.contains("&ffdt=") && event.contains("&pstaid=v5&")));
    }

    /** The direct events Snoopy was handed, in order. */
    private static List<String> snoopyEvents() {
        List<String> events = new ArrayList<>();
        // Iterates a copy of the log, so lines added while it loops do not disturb the iteration.
        for (String line : new ArrayList<>(YSNLogger.getEventLog())) {
            if (line.startsWith("LogDirect - EventName: ")) {
                // The name runs from the end of the prefix to the first comma, so "LogDirect -
                // EventName: v_start, ..." gives "v_start"; a matching line without a comma would
                // make substring throw.
                events.add(line.substring("LogDirect - EventName: ".length(), line.indexOf(',')));
            }
        }
        return events;
    }
}
