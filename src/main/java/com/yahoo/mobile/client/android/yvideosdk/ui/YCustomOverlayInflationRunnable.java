/*
 * Holds an overlay inflater, a custom overlay and its state, so that inflating and adding the
 * overlay can run later as a Runnable.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * Inflates a custom overlay and adds it to its layout through the overlay inflater.
 */
public class YCustomOverlayInflationRunnable implements Runnable {

    private final YCustomOverlayWrapper.YCustomOverlayInflater overlayInflater;
    private final YCustomOverlay customOverlay;
    private final YCustomOverlayType overlayType;

    YCustomOverlayInflationRunnable(YCustomOverlayWrapper.YCustomOverlayInflater overlayInflater,
                                    YCustomOverlay customOverlay, YCustomOverlayType overlayType) {
        this.overlayInflater = overlayInflater;
        this.customOverlay = customOverlay;
        this.overlayType = overlayType;
    }

    @Override
    public void run() {
        // All the work goes to the inflater; this class only carries the three values fixed at
        // construction.
        overlayInflater.inflateAndAddOverlay(overlayType, customOverlay);
    }
}
