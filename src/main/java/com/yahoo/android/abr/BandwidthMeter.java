/*
 * Turns ExoPlayer transfer callbacks into bandwidth samples. A transfer start stamps the start
 * time and arms a timeout, bytes accumulate into the open sample, and either a transfer end or the
 * timeout firing closes the sample through recordSample. A closed sample is handed to
 * SlidingBandwidthEstimator, whose smoothed and instant estimates are cached for the getters, and
 * a bandwidth event is posted to the callback handler. Every entry point is synchronized on the
 * meter, so the timer's callback and the transfer callbacks cannot interleave.
 */
package com.yahoo.android.abr;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Estimates bandwidth by listening to data transfers.
 */
public class BandwidthMeter implements com.google.android.exoplayer2.upstream.BandwidthMeter, TransferListener<Object> {

    private static final String TAG = BandwidthMeter.class.getSimpleName();

    private final com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener listener;
    private final SlidingBandwidthEstimator estimator;
    private final Handler callbackHandler;
    private final TimeoutTimer timeoutTimer;

    private long startTimeMs;
    private long totalDurationMs;
    private long totalBytes;
    private long sampleBytes;
    private long sampleDurationMs;
    private float bitrateEstimate;
    private float instantBitrate;
    /**
     * The timeout timer posts to this handler. It is bound to the Looper of the thread that
     * constructs the meter, so that thread must have a Looper.
     */
    private Handler handler = new Handler();

    public BandwidthMeter(Handler callbackHandler,
                          com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener listener,
                          int timeoutMs,
                          float weight, int shortTimeWindowMs, int shortDurationMs) {
        this.callbackHandler = callbackHandler;
        this.listener = listener;
        this.estimator = new SlidingBandwidthEstimator(weight, shortTimeWindowMs, shortDurationMs);
        // Both estimates stay -1 until the first sample is recorded, which lets callers tell that
        // no estimate exists yet.
        this.bitrateEstimate = -1;
        this.instantBitrate = -1;
        this.timeoutTimer = new TimeoutTimer(handler, this, timeoutMs);
    }

    /**
     * Returns the estimated bitrate in bits per second.
     */
    @Override
    @Deprecated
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

    /**
     * Closes the open sample using the time elapsed since startTimeMs and the bytes seen since
     * then. The estimator is fed only when both values are nonzero, and only then is the sample
     * restarted. Otherwise the start time and bytes carry over, so the next call measures a longer
     * span. A sample of 10 ms or less is rejected by the estimator, but the unchanged cached
     * estimates are still re-read and posted. For example, 400,000 bytes over 800 ms reaches the
     * estimator as 4,000,000 bps.
     */
    public synchronized void recordSample(String operation) {
        sampleDurationMs = SystemClock.elapsedRealtime() - startTimeMs;
        totalDurationMs += sampleDurationMs;
        totalBytes += sampleBytes;

        if (sampleDurationMs != 0 && sampleBytes != 0) {
            estimator.recordSample(operation, sampleDurationMs, sampleBytes);
            bitrateEstimate = estimator.getEstimate();
            instantBitrate = estimator.getInstantEstimate();

            notifyBandwidthSample((int) sampleDurationMs, totalBytes, (long) bitrateEstimate);

            startTimeMs = SystemClock.elapsedRealtime();
            sampleDurationMs = 0L;
            sampleBytes = 0L;
        }
    }

    @Override
    public synchronized void onTransferStart(Object source, com.google.android.exoplayer2.upstream.DataSpec dataSpec) {
        this.startTimeMs = SystemClock.elapsedRealtime();
        // CancelableTimer.start cancels any pending post first, so only the latest transfer's
        // timeout is armed.
        timeoutTimer.start();
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        if (startTimeMs >= 0) {
            sampleBytes += bytesTransferred;
        }
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        // The sample is recorded before the timer is cancelled. If the timer fires anyway and no
        // bytes have arrived since, recordSample finds zero bytes and records nothing.
        recordSample("onTransferEnd");
        timeoutTimer.cancel();
    }

    /**
     * Posting to the callback handler, instead of calling the listener directly, makes the
     * listener run on that handler's thread. Nothing is sent if either the handler or the listener
     * is null.
     */
    private void notifyBandwidthSample(int elapsedMs, long totalBytes, long bitrateEstimate) {
        if (callbackHandler != null && listener != null) {
            final int elapsedMsFinal = elapsedMs;
            final long totalBytesFinal = totalBytes;
            final long bitrateEstimateFinal = bitrateEstimate;
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBandwidthSample(elapsedMsFinal, totalBytesFinal, bitrateEstimateFinal);
                }
            });
        }
    }

}
