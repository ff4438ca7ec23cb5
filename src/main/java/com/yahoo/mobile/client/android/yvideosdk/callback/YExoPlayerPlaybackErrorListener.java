/*
 * Declares callbacks that report player playback errors and warnings, each with a numeric code and
 * a description.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

public interface YExoPlayerPlaybackErrorListener {
    void logExoPlayerPlaybackError(int errorCode, String description);

    void logExoPlayerPlaybackWarning(int warningCode, String description);
}
