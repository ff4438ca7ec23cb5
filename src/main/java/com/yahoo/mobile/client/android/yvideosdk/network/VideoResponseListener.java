package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.List;

/**
 * Callback interface on multiple video network call.
 */
public interface VideoResponseListener {
    /**
     * May be called synchronously from getVideosFetchRequest, before any request exists.
     */
    void handleVideos(List<YVideo> videos);
}
