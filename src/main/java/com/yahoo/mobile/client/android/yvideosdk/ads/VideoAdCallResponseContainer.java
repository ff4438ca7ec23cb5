/*
 * Holds the ad call responses for one ad slot and walks them in the map's insertion order. Only
 * keys whose response has a valid streaming URL go into adKeys, and each dropped key fires a NoAd
 * beacon. A cursor starts before the first key: callers advance it with pointAtNextAd or getNextAd
 * and read with getCurrentAd or getCurrentAdKey, which return null while the cursor is outside the
 * filtered list. writeToParcel and the Parcel constructor save and restore the keys, the cursor
 * and the full map in the same field order.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The container class is a simple Parcelable shim on top of a standard map, plus some functions to
 * allow us to iterate through the map in a deterministic way, and also to handle saving and
 * restoring its state.
 */
public class VideoAdCallResponseContainer implements Parcelable {
    /**
     * Filtered keys in map iteration order; this list can be shorter than adCallResponse, because
     * keys without a valid streaming URL are left out.
     */
    private ArrayList<String> adKeys;
    private LinkedHashMap<String, VideoAdCallResponse> adCallResponse;
    /**
     * -1 means no ad is selected yet, so the first getNextAd returns the ad at index 0.
     */
    private int currentAdKeyIndex = -1;
    private YVideoAdsUtil mVideoAdsUtil;

    public VideoAdCallResponseContainer(YVideoAdsUtil videoAdsUtil,
                                        LinkedHashMap<String, VideoAdCallResponse> adResponse,
                                        String experienceName,
                                        String experienceMode,
                                        String site) {
        this.mVideoAdsUtil = videoAdsUtil;
        this.adCallResponse = adResponse;
        this.adKeys = new ArrayList<>();
        // A null response leaves adKeys empty and adCallResponse null, so hasAds is false and
        // getCurrentAd returns null.
        if (adResponse != null) {
            for (String adKey : adResponse.keySet()) {
                if (mVideoAdsUtil.adCallResponseHasValidStreamingURL(adResponse.get(adKey))) {
                    adKeys.add(adKey);
                } else {
                    VideoAdsSDK.fireBeacon(Constants.VastXMLElements.NoAd.name(),
                            adKey, experienceName, experienceMode, site);
                }
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: key list, cursor, entry count,
     * then key/value pairs; a map written as count 0 comes back empty, not null.
     */
    protected VideoAdCallResponseContainer(Parcel in) {
        adKeys = in.createStringArrayList();
        currentAdKeyIndex = in.readInt();
        int bundleSize = in.readInt();
        adCallResponse = new LinkedHashMap<>();
        VideoAdCallResponse response = null;
        for (int i = 0; i < bundleSize; i++) {
            String key = in.readString();
            response = in.readParcelable(VideoAdCallResponse.class.getClassLoader());
            adCallResponse.put(key, response);
        }
        // The util is not written to the parcel, so a fresh YVideoAdsUtil is created on restore.
        mVideoAdsUtil = new YVideoAdsUtil();
    }

    public static final Creator<VideoAdCallResponseContainer> CREATOR = new Creator<VideoAdCallResponseContainer>() {
        @Override
        public VideoAdCallResponseContainer createFromParcel(Parcel in) {
            return new VideoAdCallResponseContainer(in);
        }

        @Override
        public VideoAdCallResponseContainer[] newArray(int size) {
            return new VideoAdCallResponseContainer[size];
        }
    };

    public int getCurrentAdIndex() {
        return currentAdKeyIndex;
    }

    public int getAdCount() {
        return adKeys.size();
    }

    public String getCurrentAdKey() {
        String adKey = null;
        // With two keys, a cursor of -1 (before the first advance) or 2 (past the last) both yield
        // null.
        if (currentAdKeyIndex > -1 && currentAdKeyIndex < adKeys.size()) {
            adKey = adKeys.get(currentAdKeyIndex);
        }
        return adKey;
    }

    /**
     * Has no upper bound; calls past the end keep incrementing, and the getters then return null.
     */
    public void pointAtNextAd() {
        currentAdKeyIndex++;
    }

    /**
     * With keys [a, b] on a fresh container, the first call moves the cursor to 0 and returns a,
     * the second returns b, and the third moves to 2 and returns null.
     */
    public VideoAdCallResponse getNextAd() {
        pointAtNextAd();
        return getCurrentAd();
    }

    public VideoAdCallResponse getCurrentAd() {
        VideoAdCallResponse response = null;
        if (currentAdKeyIndex > -1 && currentAdKeyIndex < adKeys.size()) {
            String adKey = adKeys.get(currentAdKeyIndex);
            response = adCallResponse.get(adKey);
        }
        return response;
    }

    public boolean hasAds() {
        return !adKeys.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(adKeys);
        dest.writeInt(currentAdKeyIndex);
        // A null map is written as count 0, so the reading loop reads no entries.
        if (null != adCallResponse) {
            dest.writeInt(adCallResponse.size());
            Iterator<Map.Entry<String, VideoAdCallResponse>> it = adCallResponse.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, VideoAdCallResponse> pairs = it.next();
                dest.writeString(pairs.getKey());
                dest.writeParcelable(pairs.getValue(), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }
}
