/*
 * Reports caption toggles to instrumentation, but only those the user made. Availability changes
 * and caption cues are received and ignored.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.google.android.exoplayer2.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.callback.YClosedCaptionsEventListener;

import java.util.List;

public class YClosedCaptionsEventListenerImpl implements YClosedCaptionsEventListener {
    YVideoInstrumentationListener mVideoInstrumentationListener;

    public YClosedCaptionsEventListenerImpl(YVideoInstrumentationListener videoInstrumentationListener) {
        mVideoInstrumentationListener = videoInstrumentationListener;
    }

    @Override
    public void onClosedCaptionsAvailable(boolean available) {

    }

    @Override
    public void onClosedCaptionsEnabled(boolean enabled, boolean isUserInitiated) {
        // Toggles that did not come from the user, such as restoring a saved setting, are not
        // logged.
        if (isUserInitiated) {
            mVideoInstrumentationListener.logCaptionsToggle(enabled);
        }
    }

    @Override
    public void onCaptions(List<Cue> captions) {
    }
}
