/*
 * Declares the callbacks for closed caption availability, for caption on and off changes (flagging
 * whether the user caused them), and for delivering the current caption cues.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface YClosedCaptionsEventListener {
    void onClosedCaptionsAvailable(boolean available);

    void onClosedCaptionsEnabled(boolean enabled, boolean interactionBased);

    void onCaptions(List<Cue> captions);
}
