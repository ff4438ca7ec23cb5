// Stand-in for ExoPlayer 2 (not served): the format of a rendition, as far as the stand-in knows
// it without decoding: the HLS variant's BANDWIDTH and RESOLUTION, or an MP4 file's average
// bitrate and video track size. -1 marks an unknown value.
package com.google.android.exoplayer2;

public final class Format {

    /** The variant's URL for HLS, the file's URL for a progressive source. */
    public final String id;
    public final int bitrate;
    public final int width;
    public final int height;

    public Format(String id, int bitrate, int width, int height) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + bitrate + ", " + width + "x" + height + ")";
    }
}
