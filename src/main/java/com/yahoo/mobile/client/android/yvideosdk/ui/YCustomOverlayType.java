package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * The playback states a custom overlay can be shown in.
 */
public enum YCustomOverlayType {
    PRE_PLAY,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR
}
