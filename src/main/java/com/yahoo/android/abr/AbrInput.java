/*
 * Immutable set of inputs for one rendition choice: the renditions, the current index, timing,
 * buffer and playhead positions, and a bandwidth figure, all set once by the constructor. Every
 * field is final, but the renditions array is kept by reference rather than copied, so changes
 * made to it elsewhere show through getRenditions().
 */
package com.yahoo.android.abr;

import com.google.android.exoplayer2.Format;

public class AbrInput {
    private final long durationUs;
    private final int currentIndex;
    private final Format[] renditions;
    private final float bandwidthBps;
    private final long bufferUs;
    private final int windowEnd;
    private final int windowStart;
    private final int chunkCount;
    private final long playheadUs;
    private final long bufferEndUs;
    private final int lastChunk;
    private final long lastUpdateUs;

    /**
     * Arguments are stored as given, with no checks. A null renditions array or a current index of
     * -1 is accepted here and is reported through hasMultipleRenditions().
     */
    public AbrInput(
            Format[] renditions,
            int currentIndex,
            long durationUs,
            int windowStart,
            int windowEnd,
            int lastChunk,
            int chunkCount,
            float bandwidthBps,
            long bufferUs,
            long playheadUs,
            long bufferEndUs, long lastUpdateUs) {

        this.renditions = renditions;
        this.currentIndex = currentIndex;
        this.durationUs = durationUs;
        this.windowEnd = windowEnd;
        this.windowStart = windowStart;
        this.chunkCount = chunkCount;
        this.lastChunk = lastChunk;
        this.bandwidthBps = bandwidthBps;
        this.bufferUs = bufferUs;
        this.playheadUs = playheadUs;
        this.bufferEndUs = bufferEndUs;
        this.lastUpdateUs = lastUpdateUs;
    }

    public Format[] getRenditions() {
        return renditions;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long getBufferUs() {
        return bufferUs;
    }

    public long getPlayheadUs() {
        return playheadUs;
    }

    public long getBufferEndUs() {
        return bufferEndUs;
    }

    /**
     * True only when a current index is set (not -1) and at least two renditions exist. For
     * example, a single rendition gives false, so AbrController runs no algorithm and returns
     * noIndex. The index check comes first and the null check precedes the length read, so a null
     * array never throws here.
     */
    public boolean hasMultipleRenditions() {
        boolean result = false;
        if(getCurrentIndex() != -1 &&
                getRenditions() != null &&
                getRenditions().length > 1) {
            result = true;
        }
        return result;
    }
}
