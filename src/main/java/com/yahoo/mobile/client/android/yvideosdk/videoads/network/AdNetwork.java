package com.yahoo.mobile.client.android.yvideosdk.videoads.network;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;

/**
 * An ad network: finds the ad for an ad call. Its ads are read by an AdFetcher.
 */
public abstract class AdNetwork {

    public abstract AdObject getAdObject(VideoAdCallMetadata videoAdCallMetadata, Context context, String vastPayloadName);

    /**
     * The ad of a VAST document given inline, or else fetched from the ad tag; null when there is
     * none.
     */
    protected AdObject getAdObject(Context context, String vastXml, String adPosition, String adTagUri) {
        return new AdFetcher().getAdObject(context, vastXml, adPosition, adTagUri);
    }
}
