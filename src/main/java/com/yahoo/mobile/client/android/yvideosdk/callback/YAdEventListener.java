/*
 * Callback that is handed a YAdBreaksManager through onAdBreaksAvailable.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

public interface YAdEventListener {

    void onAdBreaksAvailable(YAdBreaksManager adBreaksManager);
}
