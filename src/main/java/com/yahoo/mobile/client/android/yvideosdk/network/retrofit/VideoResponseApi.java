/*
 * Retrofit endpoint that issues a GET to whatever URL is passed, in place of the base URL.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface VideoResponseApi {
    @GET
    Call<VideoResponse> getResponse(@Url String id);
}
