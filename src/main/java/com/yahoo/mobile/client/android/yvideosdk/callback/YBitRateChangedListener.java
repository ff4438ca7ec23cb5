/*
 * Callback given both the previous and the new bit rate.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

public interface YBitRateChangedListener {

    void onBitRateChanged(long bitRateBefore, long bitRateAfter);
}
