package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;

/**
 * Lazy inflation of the buffering progress view of the chrome.
 */
public class YBufferProgressInflationManager {

    /**
     * Told the view once it is inflated, added and hidden.
     */
    public interface YLazyViewInflationCompleteCallback {
        void onLazyViewInflationComplete(View view);
    }
}
