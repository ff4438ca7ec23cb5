// Stand-in for ExoPlayer 2 (not served): a bitrate estimate in bits per second (-1 before any
// sample). getBitrateEstimateFloat (the smoothed estimate) and getInstantBitrateEstimate (the
// latest transfer's own rate) are the fork's members.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    long getBitrateEstimate();

    float getBitrateEstimateFloat();

    float getInstantBitrateEstimate();

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
