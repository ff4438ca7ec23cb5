// Stand-in for ExoPlayer 2 (not served): holds the selected tracks' formats, sorted by decreasing
// bitrate (index 0 is the highest); subclasses decide which one is selected.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Arrays;

public abstract class BaseTrackSelection implements TrackSelection {

    protected final Format[] formats;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        formats = new Format[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            formats[i] = group.getFormat(tracks[i]);
        }
        Arrays.sort(formats, (a, b) -> Integer.compare(b.bitrate, a.bitrate));
    }

    @Override
    public final Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public final int length() {
        return formats.length;
    }
}
