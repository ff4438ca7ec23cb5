/*
 * Turns a direct video URL and MIME type from the input options into one YVideo and gives it to
 * the caller's listener at once, with no network request.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsUrlVideosRequester extends InputOptionsVideosRequester {

    private static final String TAG = InputOptionsUrlVideosRequester.class.getSimpleName();

    public InputOptionsUrlVideosRequester(InputOptions inputOptions,
                                          YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener) {
        super(inputOptions, listener, attemptNumber, videoResponseListener);
    }

    /**
     * The input options must be non-null with a URL, as the factory ensures. The listener runs
     * inside this call, so a NetworkHelper.getVideo caller receives handleVideos before getVideo
     * returns null.
     */
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        // create YVideo
        YVideoInfo videoInfo = YVideoInfo.fromUrl(getInputOptions().getVideoUrl(),
                getInputOptions().getMimeType());
        List<YVideo> videos = new ArrayList<>();
        videos.add(videoInfo.getYVideo());
        // skips network call by calling back and passing the video
        getVideoResponseListener().handleVideos(videos);
        return null;
    }
}
