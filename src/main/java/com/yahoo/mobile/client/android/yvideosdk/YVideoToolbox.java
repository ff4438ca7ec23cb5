/*
 * VideoController subclass that, after the base sink mapping for a presentation transition, tells
 * the current presentation it is now presenting this toolbox and where it came from. When
 * destroyed, it unregisters itself from the YVideoSdk singleton.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

/**
 * Application-agnostic implementation of {@link VideoController}.
 */
public class YVideoToolbox extends VideoController {
    YVideoToolbox(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public void mapSinksForPresentationTransition() {
        super.mapSinksForPresentationTransition();
        if (currentPresentation != null) {
            currentPresentation.nowPresenting(this, transitioningFromPresentation);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        YVideoSdk.getInstance().unregisterPlayer(this);
    }
}
