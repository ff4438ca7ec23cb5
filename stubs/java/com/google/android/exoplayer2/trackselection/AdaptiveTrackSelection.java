// Stand-in for ExoPlayer 2 (not served): the default adaptive selection. Its rule is a plain one:
// with no bandwidth estimate yet the lowest bitrate; then the highest bitrate that fits in 3/4 of
// the meter's estimate (the lowest when none fits). Reason 1 (initial) until the first switch,
// then 3 (adaptive).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection extends BaseTrackSelection {

    private final BandwidthMeter bandwidthMeter;
    private int selectedIndex;
    private int reason;

    private AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        super(group, tracks);
        this.bandwidthMeter = bandwidthMeter;
        selectedIndex = idealIndex();
        reason = 1;
    }

    @Override
    public void updateSelectedTrack(long bufferedDurationUs) {
        int ideal = idealIndex();
        if (ideal != selectedIndex) {
            selectedIndex = ideal;
            reason = 3;
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    private int idealIndex() {
        long estimate = bandwidthMeter.getBitrateEstimate();
        if (estimate >= 0) {
            for (int i = 0; i < formats.length; i++) {
                if (formats[i].bitrate <= estimate * 3 / 4) {
                    return i;
                }
            }
        }
        return formats.length - 1;
    }

    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter);
        }
    }
}
