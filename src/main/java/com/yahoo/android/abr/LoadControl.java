/*
 * ExoPlayer LoadControl that decides when to keep loading and when to start or resume playback.
 * Loading follows buffered-duration bands (skip, load, force) together with an allocator byte
 * target summed over the selected renderers. Playback start compares the buffer against a
 * threshold that grows when the meter's instant bandwidth falls behind the bitrate held in
 * lastDurationUs. Lifecycle calls clear the byte target and the loading flag, and stop or release
 * also reset the allocator.
 */
package com.yahoo.android.abr;

import com.google.android.exoplayer2.util.Util;


public class LoadControl implements com.google.android.exoplayer2.LoadControl {

    private static final int LOAD_CONTROL_SKIP_LOAD = 0;
    private static final int LOAD_CONTROL_LOAD = 1;
    private static final int LOAD_CONTROL_FORCE_LOAD = 2;

    private final com.google.android.exoplayer2.upstream.DefaultAllocator allocator;
    private final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;

    private final long minBufferUs;
    private final long maxBufferUs;
    private final long playbackStartUs;
    private final long rebufferUs;
    private int bufferedBytes;
    private boolean isLoading;
    private long lastDurationUs = -1;
    private Double lowWatermarkFactor = 0.5d;

    /**
     * Each millisecond argument is multiplied by 1000L into the field assigned beside it, which
     * widens to long before multiplying. The field assignments are: bufferForPlaybackMs to
     * minBufferUs, bufferForPlaybackAfterRebufferMs to maxBufferUs, maxBufferMs to
     * playbackStartUs, and minBufferMs to rebufferUs. The allocator trims on reset and hands out
     * 65,536-byte segments.
     */
    public LoadControl(int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, long maxBufferMs, long minBufferMs, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536);

        this.minBufferUs = bufferForPlaybackMs * 1000L;
        this.maxBufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
        this.playbackStartUs = maxBufferMs * 1000L;
        this.rebufferUs = minBufferMs * 1000L;

        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public void onPrepared() {
        reset(false);
    }

    @Override
    public void onTracksSelected(com.google.android.exoplayer2.Renderer[] n, com.google.android.exoplayer2.source.TrackGroupArray tg, com.google.android.exoplayer2.trackselection.TrackSelectionArray ts) {
        // The method acts only when renderers, track groups and selections are all non-empty.
        // Otherwise the previous byte target and lastDurationUs stay as they were.
        if (n != null && n.length > 0 &&
                tg != null && tg.length > 0 &&
                ts != null && ts.length > 0) {
            bufferedBytes = 0;
            for (int i = 0; i < n.length; i++) {
                if (ts.get(i) == null) {
                    continue;
                }

                // Both the library's adaptive selection and this package's AdaptiveTrackSelection
                // are matched. With several adaptive selections, the last one in renderer order
                // sets lastDurationUs, the value shouldStartPlayback divides the instant bandwidth
                // by.
                if (ts.get(i) instanceof com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection || ts.get(i) instanceof AdaptiveTrackSelection) {

                    lastDurationUs =
                            /* Before the first pick use the last format of the selection, afterwards the selected one */
                            lastDurationUs == -1
                                    ?
                                    ts.get(i).getFormat(ts.get(i).length() - 1).bitrate
                                    :
                                    ts.get(i).getFormat(ts.get(i).getSelectedIndex()).bitrate;
                }

                // Each renderer with a non-null selection adds the library's default buffer size
                // for its track type. The sum becomes the allocator target that
                // shouldContinueLoading compares against.
                bufferedBytes += Util.getDefaultBufferSize(n[i].getTrackType());
            }

            allocator.setTargetBufferSize(bufferedBytes);
        }
    }

    @Override
    public void onTrackBitrateSelected(long durationUs) {
        // Overwrites the value taken from the track selection. shouldStartPlayback treats any
        // positive value as known.
        this.lastDurationUs = durationUs;
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public com.google.android.exoplayer2.upstream.Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean playing) {
        // lastDurationUs stays -1 until the first adaptive selection or a call to onTrackBitrateSelected(long).
        boolean lastDurationUsIsKnown = lastDurationUs > 0;

        if (!lastDurationUsIsKnown || bandwidthMeter == null) {
            //Without a known rendition value or a bandwidth meter the plain buffer thresholds apply.
            long minBufferDurationUs = playing ? rebufferUs : playbackStartUs;
            // A zero or negative threshold lets playback start at once.
            return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs;
        }

        // The instant estimate is -1 until the meter's first sample. A negative value makes
        // speedRatio negative, which sends the call to computeMinDuration and raises the required
        // buffer.
        float currentSpeed = bandwidthMeter.getInstantBitrateEstimate();

        long bufferDuration;
        double speedRatio = currentSpeed / lastDurationUs;

        // While playing with bandwidth ahead of the recorded rate, the rebuffer threshold applies.
        // Every other case, including every call made while not playing, passes the start
        // threshold through computeMinDuration. For example, an instant rate of 3,000,000 against
        // 2,000,000 gives a ratio of 1.5.
        if (playing && speedRatio > 1d) {
            bufferDuration = rebufferUs;
        } else {
            bufferDuration = computeMinDuration(speedRatio, playbackStartUs);
        }

        return bufferDuration <= 0 || bufferedDurationUs >= bufferDuration;
    }

    /**
     * Raises the required buffer toward rebufferUs in proportion to how far the ratio falls below
     * 1. An input at or above rebufferUs is returned unchanged, and a negative input is raised to
     * 0. Example: rebufferUs 5,000,000, input 1,000,000 and ratio 0.4 give 5,000,000 −
     * 0.4×5,000,000×0.5 = 4,000,000, which beats 1,000,000, so 4,000,000 µs is required.
     */
    private long computeMinDuration(Double speedRatio, long minBufferDurationUs) {
        if (minBufferDurationUs >= rebufferUs) {
            //we won't allow the manipulation of buffer durations higher than this
            return minBufferDurationUs;
        }

        long normMinBufferDurationUs = Math.max(minBufferDurationUs, 0);

        if (speedRatio >= 1) {
            //the bandwidth keeps up with the rendition, no extra buffering
            return normMinBufferDurationUs;
        }

        return Math.max(normMinBufferDurationUs, rebufferUs - (long) ((speedRatio * (double) rebufferUs) * lowWatermarkFactor));
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        // Loading continues when the buffer is below minBufferUs (forced), or when it is inside
        // the band, loading was already on and the allocator is still under the byte target.
        // Because of the isLoading term, loading that stopped inside the band resumes only once
        // the buffer drops below minBufferUs.
        boolean targetBufferSizeReached = allocator.getTotalBytesAllocated() >= bufferedBytes;
        int bufferState = getBufferState(bufferedDurationUs);
        isLoading = bufferState == LOAD_CONTROL_FORCE_LOAD
                || bufferState == LOAD_CONTROL_LOAD && isLoading && !targetBufferSizeReached;

        return isLoading;
    }

    /**
     * Both boundaries fall in the load band: a buffer exactly at maxBufferUs or exactly at
     * minBufferUs returns LOAD_CONTROL_LOAD.
     */
    private int getBufferState(long bufferedDurationUs) {
        if (bufferedDurationUs > maxBufferUs) {
            return LOAD_CONTROL_SKIP_LOAD;
        } else if (bufferedDurationUs < minBufferUs) {
            return LOAD_CONTROL_FORCE_LOAD;
        } else {
            return LOAD_CONTROL_LOAD;
        }
    }

    /**
     * onStopped() and onReleased() release the allocator; onPrepared() keeps it.
     */
    private void reset(boolean resetAllocator) {
        // A zero target makes targetBufferSizeReached true, so until onTracksSelected sets a new
        // target only forced loading happens.
        bufferedBytes = 0;
        isLoading = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }

}
