// Stand-in for ExoPlayer 2 (not served): the error SimpleExoPlayer reports through
// onPlayerError. The stand-in decodes nothing, so it only raises source errors (type 0, the
// IOException of a playlist, header or media load); type 1 (renderer) is never raised.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public final int type;

    ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public Exception getRendererException() {
        if (type != 1) {
            throw new IllegalStateException();
        }
        return (Exception) getCause();
    }
}
