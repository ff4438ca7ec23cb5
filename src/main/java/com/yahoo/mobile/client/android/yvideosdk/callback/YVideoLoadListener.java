package com.yahoo.mobile.client.android.yvideosdk.callback;

import java.util.Map;

/**
 * Told when a load starts and when the metadata of the videos asked for arrives (keyed by id).
 */
public interface YVideoLoadListener {

    void onLoadStart(String contentType);

    void onVideoMetadataAvailable(Map<String, Object> videoMetadata);
}
