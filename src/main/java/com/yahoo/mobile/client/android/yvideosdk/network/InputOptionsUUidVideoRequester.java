/*
 * Builds a network request for the single video named by the UUid in the input options, fetched
 * with ads. Results go to the caller's listener, and the request is returned unstarted.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

/**
 * Requests single video with ads.
 */
class InputOptionsUUidVideoRequester extends InputOptionsVideosRequester {

    private static final String TAG = InputOptionsUUidVideoRequester.class.getSimpleName();

    public InputOptionsUUidVideoRequester(InputOptions inputOptions,
                                          YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener) {
        super(inputOptions, listener, attemptNumber, videoResponseListener);
    }

    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        // Without input options or a UUid, this returns null. NetworkHelper.getVideo then starts
        // nothing and returns null, and the listener is never called.
        if (getInputOptions() != null && getInputOptions().getVideoUUid() != null) {
            return getNetworkUtil().requestSingleVideoWithAds(getInputOptions(), getOptions(),
                    ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getListener(),
                    getAttemptNumber());
        }
        return null;
    }
}
