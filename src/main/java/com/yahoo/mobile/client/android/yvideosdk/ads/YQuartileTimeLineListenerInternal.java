/*
 * Maps a timeline listener's percent callbacks onto VAST quartile tracking events: it passes the
 * five fractions 0 to 1.0 to YTimeLineListener and turns each reported index back into the
 * matching event.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.yahoo.mobile.client.android.yvideosdk.callback.YTimeLineListener;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;

public abstract class YQuartileTimeLineListenerInternal extends YTimeLineListener {

    /**
     * Positions here line up with QUARTILE_EVENTS, so both arrays must keep the same length and
     * order.
     */
    private static final float[] QUARTILE_PCTS = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
    private static final Constants.VastXMLElements.Tracking[] QUARTILE_EVENTS = {
            Constants.VastXMLElements.Tracking.start,
            Constants.VastXMLElements.Tracking.firstQuartile,
            Constants.VastXMLElements.Tracking.midpoint,
            Constants.VastXMLElements.Tracking.thirdQuartile,
            Constants.VastXMLElements.Tracking.complete};

    protected YQuartileTimeLineListenerInternal() {
        super(QUARTILE_PCTS);
    }

    @Override
    public void onPassedTimeLinePercent(int i) {
        // Uses i as an index into the fractions given to the super constructor; for example, 2
        // (0.5) maps to midpoint.
        onPassedQuartileTimeLinePercent(QUARTILE_EVENTS[i]);
    }

    public abstract void onPassedQuartileTimeLinePercent(Constants.VastXMLElements.Tracking quartileEvent);
}
