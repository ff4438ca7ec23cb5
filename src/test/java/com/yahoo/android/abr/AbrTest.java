/*
 * Robolectric tests of the bandwidth meter and adaptive track selection. transfer simulates one
 * timed download by advancing the shadow clock between start and end, so each sample's bitrate is
 * bytes × 8 / duration. The first test checks the weighted and instant estimates and the samples
 * posted to the listener. The second feeds samples and buffer levels into track selection and the
 * load control, and checks the chosen rendition and the reports.
 */
package com.yahoo.android.abr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbrTest {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Test
    public void bandwidthEstimatesComeFromTheTransfersTimedBytes() {
        final List<Long> samples = new ArrayList<Long>();
        // weighted over the last 5 samples, instant over the last 1
        BandwidthMeter meter = new BandwidthMeter(mHandler, new com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener() {
            @Override
            public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                samples.add(bitrate);
            }
        }, 10000, 1f, 5, 1);
        // Before any transfer, the estimate is -1.
        assertEquals(-1, meter.getBitrateEstimate());

        // 125000 bytes × 8 = 1,000,000 bits over 0.1 s, which is 10 Mbps. The same bytes over 500
        // ms give 2 Mbps.
        transfer(meter, 125000, 100); // 10 Mbps
        assertEquals(10000000, meter.getBitrateEstimate());
        transfer(meter, 125000, 500); // 2 Mbps
        // (1 x 10 + 2 x 2) / 3 Mbps, the newer sample weighing more
        assertEquals(4666666f, meter.getBitrateEstimateFloat(), 1f);
        assertEquals(2000000f, meter.getInstantBitrateEstimate(), 0f);

        // Listener callbacks go through the main-looper handler. samples fills only once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, samples.size());
        assertEquals(4666666L, (long) samples.get(1), 1L);
    }

    @Test
    public void selectionFollowsTheBandwidthAndTheBuffer() {
        // A window of one sample, so the estimate is always the latest transfer.
        BandwidthMeter meter = new BandwidthMeter(mHandler, null, 10000, 1f, 1, 1);
        LoadControl loadControl = new LoadControl(1000, 5000, 2500, 5000, meter);
        final List<AbrReport> reports = new ArrayList<AbrReport>();
        // Formats are listed out of bitrate order. The assertions show that index 0 is the 4 Mbps
        // rendition and index 2 the 1 Mbps one.
        TrackSelection selection = new AdaptiveTrackSelection.Factory(mHandler, new TrackUpdateListener() {
            @Override
            public void onSelectedTrackUpdated(AbrReport report) {
                reports.add(report);
            }
        }, meter, 0, 2000, 5000, 2500, 5000, loadControl, 1).createTrackSelection(new TrackGroup(
                new Format("low", 500000, 320, 180), new Format("hd", 4000000, 1280, 720),
                new Format("sd", 1000000, 640, 360), new Format("md", 2000000, 960, 540)), 0, 1, 2, 3);

        // 10 Mbps and 3 s of buffer: the top rendition (4 Mbps)
        transfer(meter, 125000, 100);
        // The argument is the buffered duration in microseconds, so 3000000 is 3 s.
        selection.updateSelectedTrack(3000000);
        assertEquals(0, selection.getSelectedIndex());

        // 2 Mbps and 1 s of buffer: the best that fits 2 Mbps with its margin is 1 Mbps
        transfer(meter, 125000, 500);
        selection.updateSelectedTrack(1000000);
        assertEquals(2, selection.getSelectedIndex());
        assertEquals(1000000, selection.getFormat(selection.getSelectedIndex()).bitrate);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reports.size());
        // The report's "ci" field carries the selected index, 2.
        assertEquals(2, reports.get(1).toJson().optInt("ci"));

        // the load control now knows the 1 Mbps rendition: at 2 Mbps, 2.5 s of buffer start playback
        assertTrue(loadControl.shouldStartPlayback(3000000, false));
        assertFalse(loadControl.shouldStartPlayback(2000000, false));
    }

    /**
     * Passes null for the source and data spec arguments.
     */
    private static void transfer(BandwidthMeter meter, int bytes, long durationMs) {
        meter.onTransferStart(null, null);
        meter.onBytesTransferred(null, bytes);
        // The shadow clock makes the elapsed time exactly durationMs, whatever the real time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(durationMs));
        meter.onTransferEnd(null);
    }
}
