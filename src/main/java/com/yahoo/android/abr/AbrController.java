package com.yahoo.android.abr;

import android.util.Pair;

public class AbrController {

    private static final String TAG = AbrController.class.getSimpleName();

    public static int lastIndex = -1;

    private final AbrAlgorithm[] algorithms;
    private final AbrReport report;
    /**
     * Reused on every call and handed to the report by reference, so the report always shows the
     * latest round.
     */
    private final int[] scores;
    private final String[] reasons;

    AbrController(AbrReport report) {
        this.report = report;

        // Order only decides which reason is reported, never which index wins.
        algorithms = new AbrAlgorithm[]{
                new ThroughputAlgorithm(),
                new BufferBasedTrackSelector(),
                new ThresholdAlgorithm()
        };

        scores = new int[algorithms.length];
        reasons = new String[algorithms.length];
    }

    /**
     * Asks every algorithm for an index and returns the highest one; the reason of the first
     * algorithm that gave an index is reported.
     * @param input A set of renditions, a current rendition index, AND other information bag parts
     * @param bandwidthMeter Source of the bandwidth estimates
     * @return the selected rendition index, or {@link AbrAlgorithm#noIndex}
     */
    public int selectBitrate(AbrInput input, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        int choice = AbrAlgorithm.noIndex;
        String sourceRef = AbrAlgorithm.defaultReason;
        int index;
        boolean initialized = false;

        // With at most one rendition or no current index, no algorithm runs: choice stays noIndex,
        // and scores and reasons keep their values from the previous call.
        if(input.hasMultipleRenditions()) {

            for (int i = 0; i < algorithms.length; i++) {
                final Pair<Integer, String> algorithmRef = algorithms[i].selectIndex(input, bandwidthMeter);
                scores[i] = algorithmRef.first;
                reasons[i] = algorithmRef.second;
            }

            // The highest index other than noIndex wins, but the reason comes from the first
            // algorithm that gave an index. For example, scores [-1, 2, 4] pick 4 with the second
            // algorithm's reason.
            for (int i = 0; i < scores.length; i++) {

                index = scores[i];
                if (index != AbrAlgorithm.noIndex) {
                    if (!initialized) {
                        initialized = true;
                        choice = index;
                        sourceRef = reasons[i];
                    } else {
                        choice = Math.max(choice, index);
                    }
                }
            }
        }

        if(report != null) {
            report.setSegmentIndices(scores);
            report.setRenditions(reasons);
            report.setSourceRef(sourceRef);
        }

        return choice;
    }
}
