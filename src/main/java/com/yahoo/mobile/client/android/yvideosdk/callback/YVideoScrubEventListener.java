/*
 * Callback told the new position when a scrub starts and when it ends.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

public interface YVideoScrubEventListener {

    void onScrubStart(int newPosition);

    void onScrubEnd(int newPosition);
}
