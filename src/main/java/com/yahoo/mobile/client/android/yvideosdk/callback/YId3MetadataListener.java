package com.yahoo.mobile.client.android.yvideosdk.callback;

/**
 * Told the start time of each ID3 tag found in the stream.
 */
public interface YId3MetadataListener {

    void onId3Metadata(Long startTimeMs);
}
