package com.yahoo.android.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

/**
 * Chooses the best rendition that the recent throughput (the bandwidth meter's instant estimate)
 * can carry: the first one, from the top (index 0), whose bitrate times the switch factor fits in
 * the measured rate, or the lowest one when none fits. Gives no index before the first sample.
 */
public class ThroughputAlgorithm extends AbrAlgorithm {

    @Override
    public Pair<Integer, String> selectIndex(AbrInput input,
                                             com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        float throughput = bandwidthMeter.getInstantBitrateEstimate();
        if (throughput < 0) {
            return new Pair<>(noIndex, defaultReason);
        }

        Format[] qualities = input.getRenditions();
        for (int i = 0; i < qualities.length; i++) {
            if (qualities[i].bitrate * getSwitchFactor(qualities[i].bitrate) <= throughput) {
                return new Pair<>(i, "Throughput");
            }
        }
        return new Pair<>(qualities.length - 1, "Throughput: lowest");
    }
}
