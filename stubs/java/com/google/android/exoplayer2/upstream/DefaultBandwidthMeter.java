// Stand-in for ExoPlayer 2 (not served): estimates the bandwidth from the transfers of the
// DataSources it listens to. Each finished transfer is one sample (its bytes over its wall-clock
// time, System.nanoTime: the network is real even when the test clock is paused); the estimate is
// the bytes over the time of the last 10 samples together, the instant estimate the last sample's.
package com.google.android.exoplayer2.upstream;

import java.util.ArrayDeque;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    private static final int MAX_SAMPLES = 10;

    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private int openTransfers;
    private long transferStartNs;
    private long transferBytes;
    private float bitrateEstimate = -1;
    private float instantBitrate = -1;

    @Override
    public synchronized long getBitrateEstimate() {
        return (long) bitrateEstimate;
    }

    @Override
    public synchronized float getBitrateEstimateFloat() {
        return bitrateEstimate;
    }

    @Override
    public synchronized float getInstantBitrateEstimate() {
        return instantBitrate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        if (openTransfers++ == 0) {
            transferStartNs = System.nanoTime();
            transferBytes = 0;
        }
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        transferBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        if (openTransfers == 0 || --openTransfers > 0) {
            return;
        }
        long elapsedNs = System.nanoTime() - transferStartNs;
        if (elapsedNs <= 0 || transferBytes == 0) {
            return;
        }
        instantBitrate = transferBytes * 8e9f / elapsedNs;
        samples.addLast(new long[] {transferBytes, elapsedNs});
        if (samples.size() > MAX_SAMPLES) {
            samples.removeFirst();
        }
        long bytes = 0;
        long ns = 0;
        for (long[] sample : samples) {
            bytes += sample[0];
            ns += sample[1];
        }
        bitrateEstimate = bytes * 8e9f / ns;
    }
}
