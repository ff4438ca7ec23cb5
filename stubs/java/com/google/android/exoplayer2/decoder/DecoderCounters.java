// Stand-in for ExoPlayer 2 (not served): a decoder's counters, a parameter type of the renderer
// listeners. The stand-in decodes nothing, so it counts nothing.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {

    private DecoderCounters() {
    }
}
