/*
 * Opens the system caption settings screen when the closed-caption control is clicked. On devices
 * without system caption support the click does nothing.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;

class YClosedCaptionClickListener implements View.OnClickListener {
    private YVideoInstrumentationListener mVideoInstrumentationListener;
    private YVideoToolbox mToolbox;
    private YSystemClosedCaptionSupport mSystemClosedCaptionSupport;

    YClosedCaptionClickListener(YVideoInstrumentationListener videoInstrumentationListener,
                                YVideoToolbox toolbox,
                                YSystemClosedCaptionSupport systemClosedCaptionSupport) {
        mVideoInstrumentationListener = videoInstrumentationListener;
        mToolbox = toolbox;
        mSystemClosedCaptionSupport = systemClosedCaptionSupport;
    }
    @Override
    public void onClick(View view) {
        if (mSystemClosedCaptionSupport.isSystemClosedCaptionsSupported()) {
            // The toolbox's current activity hosts the settings screen, and the instrumentation
            // listener is passed along with it.
            mSystemClosedCaptionSupport.startCaptionSettingsActivity(mToolbox.getActivity(),
                                                                     mVideoInstrumentationListener);
        }
    }
}
