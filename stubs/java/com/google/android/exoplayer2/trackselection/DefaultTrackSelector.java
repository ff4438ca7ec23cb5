// Stand-in for ExoPlayer 2 (not served): gives each renderer the first of its track groups, all
// tracks of it to the adaptive factory when there are several, else the one track as a fixed
// selection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * No track is left out here, whereas the library's selector weighs every group and drops tracks
 * the renderer cannot play or that break its size limits.
 */
public final class DefaultTrackSelector extends MappingTrackSelector {

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    @Override
    protected TrackSelection[] selectTracks(Renderer[] renderers, TrackGroupArray[] rendererTrackGroups) {
        TrackSelection[] selections = new TrackSelection[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            if (rendererTrackGroups[i].length == 0) {
                continue;
            }
            TrackGroup group = rendererTrackGroups[i].get(0);
            if (group.length > 1 && adaptiveTrackSelectionFactory != null) {
                int[] tracks = new int[group.length];
                for (int t = 0; t < tracks.length; t++) {
                    tracks[t] = t;
                }
                selections[i] = adaptiveTrackSelectionFactory.createTrackSelection(group, tracks);
            } else {
                selections[i] = new FixedTrackSelection(group);
            }
        }
        return selections;
    }

    private static final class FixedTrackSelection extends BaseTrackSelection {

        FixedTrackSelection(TrackGroup group) {
            super(group, 0);
        }

        @Override
        public int getSelectedIndex() {
            return 0;
        }

        @Override
        public void updateSelectedTrack(long bufferedDurationUs) {
        }

        @Override
        public int getSelectionReason() {
            return 1;
        }

        @Override
        public Object getSelectionData() {
            return null;
        }
    }
}
