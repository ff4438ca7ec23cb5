/*
 * Requests every video in the input options' UUid list, fetched with ads, through the shared
 * network utility. Results go to the caller's listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

public class InputOptionsVideosUUidListVideoRequester extends InputOptionsVideosRequester{

    public InputOptionsVideosUUidListVideoRequester(InputOptions inputOptions,
                                                    YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener) {
        super(inputOptions, listener, attemptNumber, videoResponseListener);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        // The input options are passed with the list so the network call can use their other
        // fields. The request is returned unstarted, for NetworkHelper to start.
        return getNetworkUtil().requestMultipleVideoWithAds(getInputOptions().getVideoUUidList(), getOptions(),
                    ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getListener(), getAttemptNumber(),
                    getInputOptions());
    }
}
