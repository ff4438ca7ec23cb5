// Stand-in for ExoPlayer 2 (not served): a source of media for SimpleExoPlayer. The methods are
// the stand-in's own hooks (r2.2's MediaSource is shaped differently; the SDK only holds and
// passes sources): the player calls prepareSource, loadMedia and releaseSource on its loading
// thread, the others on its own thread.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.Cue;

import java.io.IOException;
import java.util.List;

public interface MediaSource {

    /** Reads the playlist or the file header; returns the source's (video) track groups. */
    TrackGroupArray prepareSource() throws IOException;

    /** After prepareSource: the duration in µs, or -9223372036854775807L (unset) for a live stream. */
    long getDurationUs();

    /** After prepareSource: the manifest handed to onTimelineChanged (the HLS master playlist text, or null). */
    Object getManifest();

    /**
     * Loads the media from fromUs on in the given rendition; returns the media time (µs) up to which
     * it is loaded, or -1 when there is nothing left to load.
     */
    long loadMedia(Format format, int selectionReason, Object selectionData, long fromUs) throws IOException;

    /** Playback has reached media of this format. */
    void onDownstreamFormat(Format format, int selectionReason, Object selectionData, long mediaTimeMs);

    /** The caption cues shown at positionUs; empty when none. */
    List<Cue> getCues(long positionUs);

    /** Closes whatever the source holds open. */
    void releaseSource();
}
