package com.yahoo.android.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

/**
 * Chooses a rendition index from buffer state. Index 0 is treated as the top rendition and the
 * last index as the lowest, which is also the starting choice.
 */
public class BufferBasedTrackSelector extends AbrAlgorithm {
    private static final String TAG = BufferBasedTrackSelector.class.getSimpleName();

    // Stays true until the buffer holds data for the first time.
    boolean initialPhase = true;
    /**
     * Set when the buffer runs dry after the initial phase. Only the good-buffer branch clears it,
     * and while it is set the hold check compares against the playhead instead of the buffer
     * target.
     */
    boolean rebuffered;

    private static int bitrateMultiplier = 2;
    private static float bitrateRatioThreshold = 0.5f;


    @Override
    public Pair<Integer, String> selectIndex(AbrInput input, com.google.android.exoplayer2.upstream.BandwidthMeter btm) {
        int index;
        //default reason
        String reason = defaultReason;

        Format[] formats = input.getRenditions();
        index = formats.length - 1;


        // Head back to the low quality paths when buffer is zero.
        if (!initialPhase && input.getDurationUs() == 0) {
            rebuffered = true;
            reason = "Hit buff dur 0";
            float bw = btm.getInstantBitrateEstimate();
            // Walk up from the lowest rendition while the bitrate ratio stays within the threshold.
            for (int r = formats.length - 1; r >= 0; r--) {
                // The walk stops at the first rendition over the threshold, so index ends at the
                // highest one that passed. With a switch factor of 1 and bw 4000, bitrate = 1000 gives
                // 1000 * 2 / 4000 = 0.5, which is not above 0.5, so it is kept.
                if ((formats[r].bitrate * getSwitchFactor(formats[r].bitrate) * bitrateMultiplier / bw) > bitrateRatioThreshold) {
                    break;
                }
                index = indexOf(formats, formats[r]);
            }

        } else if (rebuffered && input.getDurationUs() < input.getPlayheadUs()) {
            index = input.getCurrentIndex();
            reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US_AFTER_REBUFF";
        } else if (input.getDurationUs() < input.getBufferUs()) {
            index = input.getCurrentIndex();
            reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US";
        } else {
            rebuffered = false;
            index = indexOf(formats, formats[0]);
            reason = "Good buffer state - Go to max";
        }
        //first buffering stage has ended.
        if (input.getDurationUs() > 0) {
            initialPhase = false;
        }

        return new Pair<Integer, String>(index, reason);
    }
}
