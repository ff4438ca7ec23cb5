package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * Implementation of the OverlayProvider methods that never returns a custom overlay.
 * Override the methods that should return something other than null.
 */
public class YExtendedOverlayProvider implements YOverlayProvider {

    /**
     * Null means no custom overlay for that state. Subclasses override only the states they
     * customize.
     */
    @Override
    public YCustomOverlay getCustomPreVideoOverlay() {
        return null;
    }

    public YCustomOverlay getCustomPlayVideoOverlay() {
        return null;
    }

    @Override
    public YCustomOverlay getCustomPausedVideoOverlay() {
        return null;
    }

    @Override
    public YCustomOverlay getCustomCompletedVideoOverlay() {
        return null;
    }

    @Override
    public YCustomOverlay getCustomErrorVideoOverlay() {
        return null;
    }

}
