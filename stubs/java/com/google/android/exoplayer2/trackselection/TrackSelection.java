// Stand-in for ExoPlayer 2 (not served): a selection of tracks of one group, ordered by decreasing
// bitrate, one of them selected at a time. The player asks updateSelectedTrack before each media
// load of an adaptive stream and loads the selected rendition.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

    Format getFormat(int index);

    int length();

    int getSelectedIndex();

    void updateSelectedTrack(long bufferedDurationUs);

    int getSelectionReason();

    Object getSelectionData();

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }
}
