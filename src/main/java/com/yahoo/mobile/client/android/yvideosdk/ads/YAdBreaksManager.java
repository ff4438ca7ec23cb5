package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * this class manages all ad breaks time
 */
public class YAdBreaksManager implements Parcelable{
    private LinkedHashMap<Integer, Integer> adBreaksMap; // Key: ad break time in millis, value: ad break position
    private ArrayList<Integer> adBreaksTime;
    /**
     * Break times already played. Duplicates are kept as added.
     */
    private ArrayList<Integer> adBreaksTimeWatched;

    public YAdBreaksManager() {}

    /**
     * Must run before the other methods, which use these fields. Until then the fields are null.
     */
    public void onAdBreaksAvailable() {
        LinkedHashMap<Integer, String> adBreaksData = VideoAdsSDK.getAdBreaksForContent();
        adBreaksMap = YAdBreaksUtil.getAdBreaksMap(adBreaksData);
        adBreaksTime = YAdBreaksUtil.getAdBreaksTime(adBreaksData);
        adBreaksTimeWatched = new ArrayList<>();
    }

    /**
     * Gets an ad break available, based on current playback time. If there is any, it's returned.
     * @param positionMilliseconds Current playback time.
     * @return An ad break available, if there is any, or null otherwise.
     */
    public Integer getAdBreakAtTime(int positionMilliseconds) {

        // Scans from the latest break down and relies on the ascending order set by YAdBreaksUtil.
        // E.g. with breaks 0, 30000 and 60000, position 45000 returns 30000. A position before the
        // first break returns null.
        for (int i = adBreaksTime.size() - 1; i >= 0; --i) {
            Integer adBreakTime = adBreaksTime.get(i);
            if (adBreakTime <= positionMilliseconds) {
                return adBreakTime;
            }
        }

        return null;
    }

    public boolean hasWatchedAdBreak(Integer adBreakTime) {
        return adBreaksTimeWatched.contains(adBreakTime);
    }

    public void setHasWatchedAdBreak(Integer adBreakTime) {
        adBreaksTimeWatched.add(adBreakTime);
    }

    public ArrayList<Integer> getAdBreaksTime() {
        return adBreaksTime;
    }

    public Integer getAdBreakPositionAtTime(Integer adBreakTime) {
        return adBreaksMap.get(adBreakTime);
    }

    // Parcelable constructor.
    private YAdBreaksManager(Parcel in) {
        adBreaksMap = new LinkedHashMap<>();
        // Read order must match writeToParcel: map, then times, then watched times.
        in.readMap(adBreaksMap, getClass().getClassLoader());
        adBreaksTime = in.readArrayList(getClass().getClassLoader());
        adBreaksTimeWatched = in.readArrayList(getClass().getClassLoader());
    }

    public static Creator<YAdBreaksManager> CREATOR = new Creator<YAdBreaksManager>() {
        public YAdBreaksManager createFromParcel(Parcel source) {
            return new YAdBreaksManager(source);
        }

        public YAdBreaksManager[] newArray(int size) {
            return new YAdBreaksManager[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(adBreaksMap);
        dest.writeList(adBreaksTime);
        dest.writeList(adBreaksTimeWatched);
    }
}
