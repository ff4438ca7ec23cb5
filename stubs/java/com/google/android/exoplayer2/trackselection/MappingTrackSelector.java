// Stand-in for ExoPlayer 2 (not served): maps a source's track groups to the player's renderers
// (the stand-in's sources offer video groups only, which go to the video renderer) and keeps that
// mapping for getCurrentMappedTrackInfo; the subclass makes the selections. selectTracks(Renderer[],
// TrackGroupArray) is the stand-in's hook, called by SimpleExoPlayer once a source is prepared.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public final TrackSelectionArray selectTracks(Renderer[] renderers, TrackGroupArray trackGroups) {
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            rendererTrackGroups[i] = renderers[i].getTrackType() == 2 ? trackGroups : new TrackGroupArray();
        }
        TrackSelection[] selections = selectTracks(renderers, rendererTrackGroups);
        currentMappedTrackInfo = new MappedTrackInfo(rendererTrackGroups);
        return new TrackSelectionArray(selections);
    }

    protected abstract TrackSelection[] selectTracks(Renderer[] renderers, TrackGroupArray[] rendererTrackGroups);

    public static final class MappedTrackInfo {

        public final int length;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            this.trackGroups = trackGroups;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }
    }
}
