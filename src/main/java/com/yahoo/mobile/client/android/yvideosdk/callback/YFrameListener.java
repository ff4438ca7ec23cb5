/*
 * Callback with no arguments; onFrame carries no frame data itself.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

public interface YFrameListener {

    void onFrame();
}
