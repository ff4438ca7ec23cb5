/*
 * Base for a one-shot video fetch. The constructor captures the URL, the callback listener, a Gson
 * instance and the SDK's shared OkHttp wrapper. start() builds the Retrofit instance that
 * subclasses use to issue the request. getRetrofit() returns null until start() has run.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class YVideoFetchRequest {
    private static final String SAPI_BASE_URL = "https://video.media.example";
    private Gson mGson;
    private String mUrl;
    private Retrofit mRetrofit;
    private YVideoOkHttp mVideoOkHttp;
    private SapiCallbackListener mResponseListener;


    public YVideoFetchRequest(String url, SapiCallbackListener listener) {
        mGson = new GsonBuilder().create();
        mUrl = url;
        mResponseListener = listener;
        mVideoOkHttp = getVideoSdk().getVideoOkHttp();
    }

    public void start() {
        // Retrofit requires a base URL, but an absolute URL passed through @Url replaces it. The
        // client carries the SDK's interceptors.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(SAPI_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .client(getVideoOkHttp().getClient())
                .build();
    }

    public SapiCallbackListener getResponseListener() {
        return mResponseListener;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public String getUrl() {
        return mUrl;
    }

    YVideoSdk getVideoSdk() {
        return YVideoSdk.getInstance();
    }

    YVideoOkHttp getVideoOkHttp() {
        return mVideoOkHttp;
    }

    public abstract void cancel();
}
