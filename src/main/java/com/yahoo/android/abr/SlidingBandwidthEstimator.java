/*
 * Keeps two deques holding the same accepted samples: samples, capped at maxSamples, and
 * fastSamples, capped at maxFastSamples. recordSample validates a sample, appends it to both
 * deques, trims each from the oldest end, then recomputes both averages. Each average weights
 * samples linearly by position, newest heaviest, and is scaled by weight; the long deque gives
 * estimateBps and the short one instantBps. BandwidthMeter reads both estimates after each call.
 */
package com.yahoo.android.abr;

import java.util.ArrayDeque;

/**
 * Estimates bandwidth from linearly weighted averages over two sliding windows of chunk samples.
 */
public class SlidingBandwidthEstimator {

    private static final String TAG = SlidingBandwidthEstimator.class.getSimpleName();

    private ArrayDeque<ChunkSample> samples = new ArrayDeque<>();
    private ArrayDeque<ChunkSample> fastSamples = new ArrayDeque<>();

    private float estimateBps;
    private float instantBps;
    private final float weight;
    private final int maxSamples;
    private final int maxFastSamples;

    /**
     * Both window arguments serve as sample counts: they cap the deque lengths. weight multiplies
     * each average, so 1.0 leaves it unchanged. A cap of 0 leaves that deque empty, and its
     * average then comes out as 0.
     */
    public SlidingBandwidthEstimator(float weight, int shortTimeWindowMs, int shortDurationMs) {

        this.weight = weight;
        this.maxSamples = shortTimeWindowMs;
        this.maxFastSamples = shortDurationMs;
    }

    public float getEstimate() {
        return estimateBps;
    }

    public float getInstantEstimate() {
        return instantBps;
    }

    public boolean recordSample(String chunkId, long sampleDurationMs, long sampleBytes) {
        final ChunkSample sample = new ChunkSample(sampleDurationMs, sampleBytes);
        boolean validSample = isValidSample(sample);

        // A sample of 10 ms or less, or one with no bytes, returns false and leaves both estimates
        // unchanged.
        if (!validSample) {
            return false;
        }

        addChunkSample(chunkId, sample);

        final float average = computeWeightedAverage(samples);
        // A NaN average is stored as -1, the same value used to mean that no estimate exists.
        estimateBps = Float.isNaN(average) ? -1 : average * weight;

        final float instantAverage = computeWeightedAverage(fastSamples);
        instantBps = Float.isNaN(instantAverage) ? -1 : instantAverage * weight;

        return true;
    }

    private float computeWeightedAverage(ArrayDeque<ChunkSample> samples) {

        float bitsPerSecondSum = 0;

        int len = samples.size();
        // The weights 1 to len are divided by their sum, len(len+1)/2. That sum is computed in
        // integer arithmetic, but len(len+1) is always even, so nothing is lost. For example,
        // samples of 1, 2 and 3 Mbps, oldest first, give (1·1 + 2·2 + 3·3)/6 ≈ 2.33 Mbps.
        float reciprocal1stNth = 1f / (len * (len + 1) / 2);

        int i = 0;
        for (ChunkSample chunk : samples) {
            bitsPerSecondSum += reciprocal1stNth * (i + 1) * chunk.getBitrate();
            i++;
        }

        return bitsPerSecondSum;
    }

    /**
     * @return true if the sample was correctly added, false otherwise
     */
    public boolean addChunkSample( String chunkId, ChunkSample sample) {

        boolean validSample = isValidSample(sample);

        if (!validSample) {
            return false;
        }

        // The rate is computed once here. Both deques then share the same sample object.
        sample.computeBitrate();

        samples.add(sample);
        fastSamples.add(sample);

        while (samples.size() > maxSamples) {
            samples.removeFirst();
        }

        while (fastSamples.size() > maxFastSamples) {
            fastSamples.removeFirst();
        }

        return true;
    }

    private boolean isValidSample(ChunkSample sample) {
        return sample != null && sample.durationMs > 10L && sample.bytes > 0;
    }

    private static class ChunkSample {
        private final long durationMs;
        private final long bytes;
        private float bitsPerSecond = -1;

        ChunkSample(long durationMs, long bytes) {
            this.durationMs = durationMs;
            this.bytes = bytes;
        }

        public double getBitrate() {
            return bitsPerSecond;
        }

        /**
         * Computes bytes × 8000 / ms in long arithmetic, truncated toward zero and capped at
         * 60,000,000 bps. For example, 300,000 bytes in 600 ms gives 4,000,000.
         */
        public void computeBitrate() {
            if (durationMs <= 0) {
                bitsPerSecond = -1;
            } else {
                bitsPerSecond = Math.min(
                        60_000_000f,
                        (bytes * 8000L / durationMs));
            }
        }

        @Override
        public String toString() {
            return "[chunkDownloadTimeMs: " + durationMs + " chunkLengthBytes: " + bytes + " ]";
        }
    }
}
