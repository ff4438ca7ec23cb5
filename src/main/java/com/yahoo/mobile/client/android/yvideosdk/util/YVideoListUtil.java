package com.yahoo.mobile.client.android.yvideosdk.util;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers over lists of videos.
 */
public class YVideoListUtil {

    /**
     * Removes, in place, the entries that are null or have no id.
     */
    public static void removeInvalidVideosFromList(List<YVideo> videos) {
        Iterator<YVideo> iterator = videos.iterator();
        while (iterator.hasNext()) {
            YVideo video = iterator.next();
            if (video == null || TextUtils.isEmpty(video.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * The ids of the videos, in list order.
     */
    public static List<String> getUUidListFromYVdieoList(List<YVideo> videos) {
        List<String> ids = new ArrayList<>();
        for (YVideo video : videos) {
            ids.add(video.getId());
        }
        return ids;
    }
}
