/*
 * Result callback for a request that returns videos together with an ad response; failures deliver
 * a code and a message instead.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.List;

public interface VideoWithAdsCallback {
    void onSuccess(List<YVideo> videos, VideoAdCallResponseContainer adResponse);
    void onError(String code, String message);
}
