package com.yahoo.android.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

public class ThresholdAlgorithm extends AbrAlgorithm {

    private static final String TAG = ThresholdAlgorithm.class.getSimpleName();

    @Override
    public Pair<Integer, String> selectIndex(AbrInput input,
                                             com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        String reason = defaultReason;
        float measuredBitrate = bandwidthMeter.getBitrateEstimateFloat();

        Format[] qualities = input.getRenditions();

        // If even the last rendition fails the test, the last index is kept with the default
        // reason.
        int selectedIndex = qualities.length - 1;

        // walk from the last rendition while the measured bitrate still covers it
        for (int i = qualities.length - 1; i >= 0; i--) {

            // Stops at the first rendition, scanning from the end, whose bitrate times the switch factor
            // exceeds the measured rate. For example, 3,000,000 measured against bitrate 2,000,000 needs
            // 3,200,000, so the scan stops.
            if (measuredBitrate < (qualities[i].bitrate * getSwitchFactor(qualities[i].bitrate))) {
                break;
            }

            reason = "Bitrate comparison";
            // Yields i unless the same object appears earlier in the array.
            selectedIndex = indexOf(qualities, qualities[i]);
        }

        // A move above the current index is undone while bufferEndUs is still below durationUs.
        if (selectedIndex > input.getCurrentIndex() &&
                input.getDurationUs() > input.getBufferEndUs()) {
            selectedIndex = input.getCurrentIndex();
            reason = "Hold: buf dur > MAX_BUFFER_TO_SWITCH_DOWN_US";
        }

        return new Pair<>(selectedIndex, reason);
    }
}
