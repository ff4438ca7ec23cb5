// Stand-in for ExoPlayer 2 (not served): the load control used when the SDK's own is off. Its
// rule is a plain one: playback starts with 1.5 s buffered (3 s after a rebuffer); loading runs
// while less than 10 s is buffered and, once started, goes on up to 15 s.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class DefaultLoadControl implements LoadControl {

    private static final long START_US = 1500000;
    private static final long START_AFTER_REBUFFER_US = 3000000;
    private static final long MIN_BUFFER_US = 10000000;
    private static final long MAX_BUFFER_US = 15000000;

    private final DefaultAllocator allocator = new DefaultAllocator(true, 65536);
    private boolean loading;

    @Override
    public void onPrepared() {
        loading = false;
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onStopped() {
        loading = false;
        allocator.reset();
    }

    @Override
    public void onReleased() {
        onStopped();
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        return bufferedDurationUs >= (rebuffering ? START_AFTER_REBUFFER_US : START_US);
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        loading = bufferedDurationUs < MIN_BUFFER_US || (loading && bufferedDurationUs < MAX_BUFFER_US);
        return loading;
    }

    @Override
    public void onTrackBitrateSelected(long bitrate) {
    }
}
