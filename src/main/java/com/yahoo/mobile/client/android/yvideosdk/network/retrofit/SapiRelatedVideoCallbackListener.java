/*
 * Handles a related-videos response. On success it keeps the body, reports the call with the
 * body's instrument string, logs videos with error statuses and hands the related-video list to
 * the response listener. On an unsuccessful status it only reports the call, with null data.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.RelatedVideosResponse;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SapiRelatedVideoCallbackListener extends SapiCallbackListener<RelatedVideosResponse> {
    /**
     * The last successful body; stays null after unsuccessful responses.
     */
    RelatedVideosResponse mRelatedVideosResponse;

    public SapiRelatedVideoCallbackListener(List<String> uuids, Location location,
                                            VideoResponseListener videoResponseListener,
                                            YVideoInstrumentationListener instrumentationListener,
                                            String url) {
        super(uuids, location, videoResponseListener, instrumentationListener, url);
    }

    @Override
    public void response(Call<RelatedVideosResponse> call, Response<RelatedVideosResponse> response) {
        // Must run first: it fills in the status, length and latency that instrumentResponse reads
        // below.
        super.response(call, response);
        if (response.isSuccessful()) {
            mRelatedVideosResponse = response.body();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mRelatedVideosResponse.getInstrumentString());
            List<YVideo> videoList = mRelatedVideosResponse.getRelatedVideosList();

            logInvalidVideosFromList(videoList);
            getVideoResponseListener().handleVideos(videoList);
        } else {
            // The response listener is not called for unsuccessful statuses.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
