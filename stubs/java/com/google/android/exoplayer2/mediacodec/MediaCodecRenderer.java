// Stand-in for ExoPlayer 2 (not served): only the outer type of the decoder initialization error
// that the SDK inspects. The stand-in has no MediaCodec renderer, so this error is never raised.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecRenderer {

    private MediaCodecRenderer() {
    }

    public static final class DecoderInitializationException extends Exception {

        public final boolean secureDecoderRequired;
        public final String decoderName;

        private DecoderInitializationException(String message, Throwable cause, boolean secureDecoderRequired,
                String decoderName) {
            super(message, cause);
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
