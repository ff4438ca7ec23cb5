/*
 * Common base for the input-option requesters. It keeps the input options, the caller's
 * instrumentation and response listeners and the attempt number, and reads the SDK singleton's
 * config and network utility once at construction. Subclasses implement getVideosFetchRequest,
 * which either returns an unstarted request or returns null after delivering results directly or
 * when there is nothing to fetch.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

public abstract class InputOptionsVideosRequester {

    private final InputOptions mInputOptions;
    /**
     * Read from the SDK once in the constructor rather than on each use.
     */
    private final YVideoSdkOptions mOptions;
    private final YVideoInstrumentationListener mListener;
    private final int mAttemptNumber;
    private final YVideoNetworkUtil mNetworkUtil;
    private final VideoResponseListener mBaseVideoResponseListener;
    private final YVideoSdk mVideoSdk;

    public InputOptionsVideosRequester(InputOptions inputOptions,
                                       YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener) {
        mInputOptions = inputOptions;
        // This must be set before the next lines, since getYVideoSdk reads this field; moving it
        // below them would call methods on null.
        mVideoSdk = YVideoSdk.getInstance();
        mOptions = getYVideoSdk().getConfig();
        mListener = listener;
        mAttemptNumber = attemptNumber;
        mNetworkUtil = getYVideoSdk().getNetworkUtil();
        mBaseVideoResponseListener = videoResponseListener;

    }

    public InputOptions getInputOptions() {
        return mInputOptions;
    }

    public YVideoSdkOptions getOptions() {
        return mOptions;
    }

    public YVideoInstrumentationListener getListener() {
        return mListener;
    }

    public int getAttemptNumber() {
        return mAttemptNumber;
    }

    public YVideoNetworkUtil getNetworkUtil() {
        return mNetworkUtil;
    }

    public VideoResponseListener getVideoResponseListener() {
        return mBaseVideoResponseListener;
    }

    YVideoSdk getYVideoSdk() {
        return mVideoSdk;
    }

    /**
     * A non-null result is not yet started and the caller must start it; null means there is
     * nothing to start.
     */
    public abstract YVideoFetchRequest getVideosFetchRequest();
}
