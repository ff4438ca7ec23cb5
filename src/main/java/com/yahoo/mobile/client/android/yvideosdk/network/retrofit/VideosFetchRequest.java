/*
 * Fetches a video response asynchronously. start() has the superclass build Retrofit, creates the
 * API proxy and enqueues the call with the SapiCallbackListener as its callback. cancel() aborts
 * the queued call.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;

import retrofit2.Call;

public class VideosFetchRequest extends YVideoFetchRequest {
    private static final String TAG = VideosFetchRequest.class.getSimpleName();
    private Call<VideoResponse> videoResponse;
    private VideoResponseApi mVideoResponseApi;


    public VideosFetchRequest(String url, SapiCallbackListener listener) {
        super(url, listener);
    }

    @Override
    public void start() {
        // Must run first, because getRetrofit() returns null until the superclass builds it.
        super.start();
        mVideoResponseApi = getRetrofit().create(VideoResponseApi.class);
        Log.d(TAG, "videoFetchRequest " + getUrl());
        videoResponse = getVideoResponseApi().getResponse(getUrl());
        videoResponse.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        // Before start() no call exists, so cancel does nothing.
        if (videoResponse != null) {
            videoResponse.cancel();
        }
    }

    VideoResponseApi getVideoResponseApi() {
        return mVideoResponseApi;
    }

}
