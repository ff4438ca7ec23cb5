/*
 * Adapts a video list into a map from video id to YVideoMetadata for a YVideoLoadListener, letting
 * metadata loading reuse the same callback as video fetching.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaDataResponseListener implements VideoResponseListener{

    private final YVideoLoadListener mLoadListener;

     public MetaDataResponseListener(YVideoLoadListener loadListener) {
        mLoadListener = loadListener;
    }


    @Override
    public void handleVideos(List<YVideo> videos) {
        // A null list still calls the load listener, with an empty map. Videos with the same id
        // leave only the last one in the map.
        Map<String, Object> videoMetadatas = new HashMap<>();
        if (videos != null) {
            for (YVideo video : videos) {
                YVideoMetadata videoMetadata = new YVideoMetadata(video.getId(), YVideoInfo.fromYVideo(video, 1));
                videoMetadatas.put(video.getId(), videoMetadata);
            }
        }
        mLoadListener.onVideoMetadataAvailable(videoMetadatas);
    }
}
