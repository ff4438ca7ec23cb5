// Stand-in for ExoPlayer 2 (not served): the timeline SimpleExoPlayer hands to onTimelineChanged
// once a source is prepared: one window of the source's duration (C.TIME_UNSET when it has none).
package com.google.android.exoplayer2;

public final class Timeline {

    final long durationUs;

    Timeline(long durationUs) {
        this.durationUs = durationUs;
    }
}
