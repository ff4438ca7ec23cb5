/*
 * Builds playable videos from metadata already present in the input options and delivers them to
 * the caller's listener synchronously, without a network request; the return is always null.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsVideosMetadataListRequester extends InputOptionsVideosRequester {

    private static final String TAG = InputOptionsVideosMetadataListRequester.class.getSimpleName();

    public InputOptionsVideosMetadataListRequester(InputOptions inputOptions,
                                                   YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener) {
        super(inputOptions, listener, attemptNumber, videoResponseListener);
    }

    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        List<YVideo> videos = new ArrayList<>();
        // An empty metadata list means the listener is never called. A non-empty list whose
        // entries all fail the filter calls it with an empty list.
        if (!getInputOptions().getVideoMetadataList().isEmpty()) {
            for (YVideoMetadata videoMetadata : getInputOptions().getVideoMetadataList()) {
                // An entry is kept only if it has video info, is not marked as an error and has a
                // streaming URL. For example, three entries where one is an error and one lacks a
                // URL deliver one video.
                if (videoMetadata.getVideoInfo() != null
                        && !videoMetadata.isError()
                        && videoMetadata.getStreamingUrl() != null) {
                    videos.add(videoMetadata.getVideoInfo().getYVideo());
                }
            }
            getVideoResponseListener().handleVideos(videos);
        }
        return null;
    }
}
