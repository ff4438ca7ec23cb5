package com.yahoo.mobile.client.android.yvideosdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Video playback status. Treat them as FSM
 */
public class YVideoPlaybackStatus {
    /**
     * Not loaded
     */
    public static final int UNLOADED = 0;

    /**
     * Loading
     */
    public static final int LOADING = 1;

    /**
     * Paused, finished loading and preparations
     */
    public static final int LOADED = 2;

    /**
     * Playing, finished loading and preparations
     */
    public static final int PLAYING = 3;

    /**
     * Paused with some reasons, may expect to return PLAYING
     */
    public static final int PAUSED = 4;

    /**
     * User is seeking video
     */
    public static final int SCRUBBING = 5;

    /**
     * Playback completed
     */
    public static final int COMPLETED = 6;

    /**
     * Playback is loading now
     */
    public static final int BUFFERING = 7;

    /**
     * Error
     */
    public static final int ERROR = -1;


    /**
     * Source-only marker that is dropped at compile time. It does not restrict which ints callers
     * pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Constants {}


    /**
     * Return readable status, null for an unknown status
     */
    public static String toString(@Constants int status) {
        // Any value not listed below, including ERROR's neighbours -2 or 8, returns null. Callers
        // must handle null before using the result.
        String ret = null;
        switch (status) {
            case ERROR:
                ret = "ERROR";
                break;
            case UNLOADED:
                ret = "UNLOADED";
                break;
            case LOADING:
                ret = "LOADING";
                break;
            case LOADED:
                ret = "LOADED";
                break;
            case PLAYING:
                ret = "PLAYING";
                break;
            case PAUSED:
                ret = "PAUSED";
                break;
            case SCRUBBING:
                ret = "SCRUBBING";
                break;
            case COMPLETED:
                ret = "COMPLETED";
                break;
            case BUFFERING:
                ret = "BUFFERING";
                break;
        }
        return ret;
    }
}
