/*
 * Fetches related videos in two network stages. The first request asks for a related-video list
 * for the input options, paged by start and count, and is returned unstarted for the caller to
 * start. When that list arrives, the inner listener drops invalid entries and starts a second
 * request for those videos with ads. Results of the second request go to the caller's
 * VideoResponseListener. The shorter constructor uses start 0 and count 20.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;

import java.util.List;

class InputOptionsRelatedVideoRequester extends InputOptionsVideosRequester {

    private static final String TAG = InputOptionsRelatedVideoRequester.class.getSimpleName();
    /**
     * Stays null until getVideosFetchRequest runs; each call replaces it with a fresh listener
     * bound to this requester.
     */
    private RelatedVideoListener mVideoListener;
    private int mStart;
    private int mCount;
    /**
     * Used only by the four-argument constructor: related videos from index 0, 20 at a time.
     */
    private static int DEFAULT_START = 0;
    private static int DEFAULT_COUNT = 20;

    public InputOptionsRelatedVideoRequester(InputOptions inputOptions,
                                             YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener,
                                             int start, int count) {
        super(inputOptions, listener, attemptNumber, videoResponseListener);
        mStart = start;
        mCount = count;
    }

    public InputOptionsRelatedVideoRequester(InputOptions inputOptions,
                                             YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener) {
        this (inputOptions, listener, attemptNumber, videoResponseListener, DEFAULT_START, DEFAULT_COUNT);
    }

    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        // The listener must exist before the request is built, because requestRelatedVideos
        // receives it; skipping this would hand the first stage a null listener.
        initVolleyListener();
        return getRelatedVideosRequest();
    }

    private YVideoFetchRequest getRelatedVideosRequest() {
        return getNetworkUtil().requestRelatedVideos(getInputOptions(), getOptions(),
                ScreenDimensionUtils.getMaxScreenWidth(), mVideoListener, getListener(), mStart, mCount);
    }

    /**
     * Second stage. An empty list requests nothing, so the caller's listener is never called. A
     * non-empty list is fetched with ads, with the attempt number and input options passed along
     * for instrumentation.
     */
    private void getVideosFetchRequestWithRelatedVideos(List<YVideo> yVideos) {
        if (!yVideos.isEmpty()) {
            Log.d(TAG, "getVideosFetchRequestWithRelatedVideos " +  this);
            YVideoFetchRequest fetchRequest = getNetworkUtil()
                    .requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(
                            yVideos, getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(),
                            getListener(), getAttemptNumber(), getInputOptions());
            // This request is started here because, unlike the first stage, no caller receives it
            // to start it.
            if (fetchRequest != null) {
                fetchRequest.start();
            }
        }
    }

    private void initVolleyListener() {
        mVideoListener = new RelatedVideoListener();
    }

    /**
     * Callback for the first stage only: it never passes results straight to the caller and
     * instead feeds them into the second stage.
     */
    public class RelatedVideoListener implements VideoResponseListener {

        @Override
        public void handleVideos(List<YVideo> videos) {
            // The list is filtered in place before the emptiness check, so a response of only
            // invalid videos ends the chain without a second request.
            YVideoListUtil.removeInvalidVideosFromList(videos);
            InputOptionsRelatedVideoRequester.this.getVideosFetchRequestWithRelatedVideos(videos);
        }
    }
}
