// Stand-in for ExoPlayer 2 (not served): the extractors a progressive source may use. The
// stand-in extracts nothing; ExtractorMediaSource reads only an MP4 file's header boxes.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
