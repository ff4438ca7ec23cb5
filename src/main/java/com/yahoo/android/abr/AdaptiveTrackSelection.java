/*
 * Chooses which rendition of a track group to load on each update by asking a new AbrController
 * for an index, and keeps the previous index when the controller returns AbrController.lastIndex.
 * In adaptation modes 1 and 2 it also builds an AbrReport on each update, exposes it as selection
 * data and posts it to a TrackUpdateListener through a Handler: every update in mode 1, and only
 * on an index change in mode 2. Every update ends by passing the chosen rendition's bitrate to the
 * LoadControl. The nested Factory holds the shared settings and builds one selection per track
 * group.
 */
package com.yahoo.android.abr;

import android.os.Handler;

import com.google.android.exoplayer2.LoadControl;

public class AdaptiveTrackSelection extends com.google.android.exoplayer2.trackselection.BaseTrackSelection {

    private static final String TAG = AdaptiveTrackSelection.class.getSimpleName();

    private final LoadControl loadControl;
    private final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
    /**
     * Only values 1 and 2 turn on report building and listener notification; the Factory fills
     * this from its reason argument.
     */
    private final int adaptationMode;
    private final long minBufferUs;
    private final long maxBufferUs;
    private final long minBufferAfterRebufferUs;
    private final long maxBufferAfterRebufferUs;

    /**
     * Starts at 0 and changes only in updateSelectedTrack.
     */
    private int selectedIndex;
    private AbrController evaluator;
    private final TrackUpdateListener listener;
    private final Handler handler;

    /**
     * Replaced by a new object on each update in modes 1 and 2; in any other mode it is never
     * assigned and stays null.
     */
    private AbrReport report;

    private int reason;


    public AdaptiveTrackSelection(Handler handler, TrackUpdateListener listener, com.google.android.exoplayer2.source.TrackGroup g, int[] tracks,
            com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
            long minBufferUs,
            long maxBufferUs,
            long minBufferAfterRebufferUs,
            long maxBufferAfterRebufferUs,
                                     LoadControl loadControl, int adaptationMode) {
        super(g, tracks);
        this.listener = listener;
        this.handler = handler;
        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
        // Each bound is stored as the given value times 1000, e.g. 2000 becomes 2,000,000, and
        // these scaled values are what reach AbrInput.
        this.minBufferUs = minBufferUs * 1000;
        this.maxBufferUs = maxBufferUs * 1000;
        this.minBufferAfterRebufferUs = minBufferAfterRebufferUs * 1000;
        this.maxBufferAfterRebufferUs = maxBufferAfterRebufferUs * 1000;
        // Never changed in this class; getSelectionReason() always returns it.
        this.reason = 1;
        this.adaptationMode = adaptationMode;
    }

    @Override
    public void updateSelectedTrack(long positionUs) {
        // Built fresh on each call from the formats, the current index, the position and the
        // scaled buffer bounds; the five middle arguments are fixed at 0.
        final AbrInput input = new AbrInput(formats, selectedIndex, positionUs, 0, 0, 0, 0, 0, minBufferUs,
                maxBufferUs, minBufferAfterRebufferUs, maxBufferAfterRebufferUs);
        int ideal = selectedIndex;

        boolean shouldUpload = adaptationMode == 1 || adaptationMode == 2;
        // Kept so the sentinel check and mode 2's change check compare against the index from
        // before this update.
        final int prevIndex = ideal;
        if (shouldUpload) {
            report = new AbrReport(input);
            report.setBandwidth(bandwidthMeter.getBitrateEstimateFloat());
            report.setInstantBandwidth(bandwidthMeter.getInstantBitrateEstimate());
            report.setPlayIndex(selectedIndex);
            report.setPlaybackBtr((long) formats[selectedIndex].bitrate);
        }

        // A new controller is made on each call; outside modes 1 and 2 it receives a null report.
        evaluator = new AbrController(report);
        ideal = evaluator.selectBitrate(input, bandwidthMeter);

        // lastIndex means keep the current track: with prevIndex 2, a returned lastIndex leaves
        // selectedIndex at 2.
        if (ideal == AbrController.lastIndex) {
            ideal = prevIndex;
        }

        selectedIndex = ideal;

        if (shouldUpload) {
            // Set after the decision, so one report holds both the index that was playing and the
            // one just chosen.
            report.setChunkIndex(selectedIndex);
            report.setCurrentBtr((long) formats[selectedIndex].bitrate);
        }

        switch (adaptationMode) {
            case 1:
                notifyListener(report);
                break;
            case 2:
                // Mode 2 posts only when the index actually moved, e.g. 2 to 1, not 2 to 2.
                if (selectedIndex != prevIndex) {
                    notifyListener(report);
                }
                break;
            default:
                // do nothing
                break;
        }
        // Runs on every update whatever the mode, using the bitrate of the newly selected rendition.
        loadControl.onTrackBitrateSelected(formats[selectedIndex].bitrate);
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
        // Null until the first update in modes 1 and 2, and always null in any other mode.
        return report;
    }


    /**
     * The listener runs later on the handler's thread, not inline; nothing is posted if either the
     * handler or the listener is null.
     */
    private void notifyListener(final AbrReport report) {
        if (handler != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSelectedTrackUpdated(report);
                }
            });
        }
    }

    /**
     * Rejects a null LoadControl or BandwidthMeter at construction, then hands the same settings
     * to every selection it creates; its reason argument becomes each selection's adaptationMode.
     */
    public static final class Factory implements com.google.android.exoplayer2.trackselection.TrackSelection.Factory {

        private final LoadControl loadControl;
        private final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
        private final int minDurationUs;
        private final int maxDurationUs;
        private final int minDurationAfterRebufferUs;
        private final int maxDurationAfterRebufferUs;
        private final int reason;

        /**
         * Holds only the most recently created selection, overwritten on each createTrackSelection
         * call.
         */
        private AdaptiveTrackSelection lastTrack;
        private TrackUpdateListener listener;
        private Handler handler;

        public Factory(Handler handler, TrackUpdateListener listener, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
                       int initialBitrateEstimate,
                       int minDurationUs,
                       int maxDurationUs,
                       int minDurationAfterRebufferUs,
                       int maxDurationAfterRebufferUs,
                       LoadControl loadControl, int reason)
                throws IllegalArgumentException {
            if (loadControl == null || bandwidthMeter == null) {
                throw new IllegalArgumentException("required parameters, loadControl or bandwidthMeter is null");
            }
            this.listener = listener;
            this.handler = handler;
            this.loadControl = loadControl;
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationUs = minDurationUs;
            this.maxDurationUs = maxDurationUs;
            this.minDurationAfterRebufferUs = minDurationAfterRebufferUs;
            this.maxDurationAfterRebufferUs = maxDurationAfterRebufferUs;
            this.reason = reason;
        }

        /**
         * Delegates to createTrackSelection, so both entry points build selections the same way.
         */
        public com.google.android.exoplayer2.trackselection.TrackSelection b(com.google.android.exoplayer2.source.TrackGroup g, int[] tracks) {

            return createTrackSelection(g, tracks);
        }

        public AdaptiveTrackSelection createTrackSelection(com.google.android.exoplayer2.source.TrackGroup g, int... tracks) {
            lastTrack = new AdaptiveTrackSelection(handler, listener, g, tracks, bandwidthMeter,
                    minDurationUs,
                    maxDurationUs,
                    minDurationAfterRebufferUs,
                    maxDurationAfterRebufferUs, loadControl, reason);

            return lastTrack;
        }
    }

}
