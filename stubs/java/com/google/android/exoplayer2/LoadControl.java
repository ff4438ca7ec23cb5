// Stand-in for ExoPlayer 2 (not served): how SimpleExoPlayer asks when to load media and when to
// start playing. onTrackBitrateSelected is the fork's member: the adaptive selection tells the
// load control the bitrate of the rendition it picked.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;

public interface LoadControl {

    void onPrepared();

    void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onStopped();

    void onReleased();

    Allocator getAllocator();

    boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering);

    boolean shouldContinueLoading(long bufferedDurationUs);

    void onTrackBitrateSelected(long bitrate);
}
