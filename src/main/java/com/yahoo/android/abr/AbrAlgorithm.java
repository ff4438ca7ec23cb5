package com.yahoo.android.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

/**
 * Base class for ABR algorithms that select chunk positions.
 */
public abstract class AbrAlgorithm {

    public static String defaultReason = "NO_REASON";
    public static int noIndex = -1;

    /**
     * Switch factor for bitrates at or above {@link #thresholdBps}.
     */
    private static float lowFactor = 1.3f;
    /**
     * Switch factor for bitrates below {@link #thresholdBps}.
     */
    private static float highFactor = 1.6f;

    /**
     * Bitrate from which the lower switch factor applies.
     */
    private static float thresholdBps = 2_500_000f;

    /**
     * Abstract method in which subclasses are expected to conduct their business and return an
     * index as well as the string to be presented as a reason in an ABR report object.
     * @param input ABR input bag parts
     * @param bandwidthMeter Information regarding bandwidth of progressive download
     *
     * @return A selected rendition index and the reason behind
     */
    public abstract Pair<Integer, String> selectIndex(
            AbrInput input,
            com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter);

    /**
     * Return the factor by which a bitrate is multiplied before it is compared with the
     * measured bandwidth.
     * @param bandwidth the bitrate the factor is chosen for
     * @return the multiplication factor
     */
    protected float getSwitchFactor(float bandwidth) {
        // At 3,000,000 the factor is 1.3 and at 1,000,000 it is 1.6. Exactly 2,500,000 takes 1.3.
        return bandwidth >= thresholdBps ? lowFactor : highFactor;
    }

    /**
     * Returns the position of {@code chunk} in {@code qualities}, or -1 if it is not there.
     */
    public final int indexOf(Format[] qualities, Format chunk) {
        int index = -1;
        for (int i = 0; i < qualities.length; i++) {
            // Compares by identity, so an equal but distinct object yields -1. The first match
            // wins when the same object appears twice.
            if(qualities[i] == chunk) {
                index = i;
                break;
            }
        }
        return index;
    }
}
