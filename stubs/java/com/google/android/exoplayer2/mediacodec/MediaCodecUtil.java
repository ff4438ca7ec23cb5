// Stand-in for ExoPlayer 2 (not served): only the outer type of the decoder query error that the
// SDK tests for. The stand-in queries no decoders, so this error is never raised.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    public static final class DecoderQueryException extends Exception {

        private DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
