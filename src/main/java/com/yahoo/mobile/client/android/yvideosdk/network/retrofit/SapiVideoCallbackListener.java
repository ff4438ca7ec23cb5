/*
 * Handles a video response the same way as the related-video listener, except that the video list
 * is built from the body with the SDK options and the request location. On success, error statuses
 * are logged and the list reaches the response listener; otherwise only the call is reported.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SapiVideoCallbackListener extends SapiCallbackListener<VideoResponse> {
    /**
     * The last successful body; stays null after unsuccessful responses.
     */
    VideoResponse mVideoResponse;

    public SapiVideoCallbackListener(List<String> uuids, Location location,
                                     VideoResponseListener videoResponseListener,
                                     YVideoInstrumentationListener instrumentationListener,
                                     String url) {
        super(uuids, location, videoResponseListener, instrumentationListener, url);
    }

    @Override
    public void response(Call<VideoResponse> call, Response<VideoResponse> response) {
        // Runs first so that status, length and latency are set before instrumentResponse.
        super.response(call, response);
        if (response.isSuccessful()) {
            mVideoResponse = response.body();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mVideoResponse.getInstrumentString());
            // Uses the options and location captured when the listener was built.
            List<YVideo> videoList =
                    mVideoResponse.getVideosList(getOptions(), getLocation());

            logInvalidVideosFromList(videoList);
            getVideoResponseListener().handleVideos(videoList);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
