/*
 * Minimal playback contract: start, pause, retry, and report a fatal error status code.
 */
package com.yahoo.mobile.client.android.yvideosdk.interfaces;

public interface PlaybackInterface {
    public boolean play();

    public boolean pause();

    public void retry();

    public String getFatalErrorStatusCode();
}
