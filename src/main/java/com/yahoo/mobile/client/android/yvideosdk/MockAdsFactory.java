/*
 * Both methods return the given response unchanged, and the position argument is ignored, so no
 * mock ads are added.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;

public class MockAdsFactory {

    public static VideoAdCallResponseContainer getMockMidRollAds(VideoAdCallResponseContainer rsp, Integer currPosition){
        return rsp;
    }

    public static VideoAdCallResponseContainer getMockPreRollAds(VideoAdCallResponseContainer rsp){
        return rsp;
    }
}
