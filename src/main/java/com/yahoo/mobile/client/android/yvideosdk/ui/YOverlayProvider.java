package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * Supplies the custom overlays of a player; null keeps the default overlay of that state.
 */
public interface YOverlayProvider {

    YCustomOverlay getCustomPreVideoOverlay();

    YCustomOverlay getCustomPausedVideoOverlay();

    YCustomOverlay getCustomCompletedVideoOverlay();

    YCustomOverlay getCustomErrorVideoOverlay();
}
