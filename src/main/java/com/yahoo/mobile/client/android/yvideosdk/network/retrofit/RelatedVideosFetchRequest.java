/*
 * Fetches related videos over Retrofit. start creates the API from the base class's Retrofit
 * instance, builds a GET call for the stored URL and enqueues it with the base class's response
 * listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.api.data.RelatedVideosResponse;

import retrofit2.Call;

/**
 * YVideoSdk API to request for related videos information
 */
public class RelatedVideosFetchRequest extends YVideoFetchRequest {
    private static final String TAG = RelatedVideosFetchRequest.class.getSimpleName();
    private RelatedVideoResponseApi mVideoResponseApi;
    /**
     * Stays null until start runs, so calling cancel before start does nothing.
     */
    private Call<RelatedVideosResponse> videoRequest;

    public RelatedVideosFetchRequest(String url, SapiCallbackListener listener) {
        super(url, listener);
    }

    @Override
    public void start() {
        super.start();
        Log.d(TAG, "relatedvideofetchrequest " + getUrl());

        mVideoResponseApi = getRetrofit().create(RelatedVideoResponseApi.class);
        videoRequest = getRelatedVideoResponseApi().getResponse(getUrl());
        videoRequest.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        if (videoRequest != null) {
            videoRequest.cancel();
        }
    }

    RelatedVideoResponseApi getRelatedVideoResponseApi() {
        return mVideoResponseApi;
    }
}
