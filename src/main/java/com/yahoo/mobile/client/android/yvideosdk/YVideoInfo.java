/*
 * Parcelable description of one playable video: a YVideo plus a mime type, the ad call response,
 * an ad breaks manager and an ad type label. Factory methods build it from a uuid, a streaming URL
 * or an existing YVideo, and the private constructor prefers the YVideo, then the uuid, then the
 * URL. The uuid and URL getters read through the wrapped YVideo, so getVideoId falls back to the
 * URL when there is no id. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

public class YVideoInfo implements Parcelable {
    public static final String TAG = YVideoInfo.class.getSimpleName();

    private YVideo mYVideo;

    private int mMimeType;
    private VideoAdCallResponseContainer mAdCallResponseContainer;
    private YAdBreaksManager mAdBreaksManager;

    private String mAdType;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side needs the
     * same change on the other.
     */
    protected YVideoInfo(Parcel in) {
        mYVideo = in.readParcelable(YVideo.class.getClassLoader());
        mMimeType = in.readInt();
        mAdCallResponseContainer = in.readParcelable(VideoAdCallResponseContainer.class.getClassLoader());
        mAdBreaksManager = in.readParcelable(YAdBreaksManager.class.getClassLoader());
        mAdType = in.readString();
    }

    /**
     * With no YVideo and no uuid, a YVideo holding only the URL is built, even when that URL is
     * null.
     */
    private YVideoInfo(String uuid, String streamingUrl, YVideo yVideo, int mimeType) {
        if (yVideo != null) {
            mYVideo = yVideo;
        } else if (uuid != null) {
            mYVideo = YVideo.builder().id(uuid).build();
        } else {
            mYVideo = YVideo.builder().streamingUrl(streamingUrl).build();
        }
        mMimeType = mimeType;
    }

    public static YVideoInfo fromUrl(String streamingUrl, int mimeType) {
        return new YVideoInfo(null, streamingUrl, null, mimeType);
    }

    public static YVideoInfo fromUuid(String uuid) {
        // Mime type defaults to 1, the value fromYVideo uses for non-mp4 streams.
        return new YVideoInfo(uuid, null, null, 1);
    }

    public static YVideoInfo fromUuid(String uuid, int mimeType) {
        return new YVideoInfo(uuid, null, null, mimeType);
    }

    public static YVideoInfo fromYVideo(YVideo video, int mimeType) {
        return new YVideoInfo(null, null, video, mimeType);
    }

    public static YVideoInfo fromYVideo(YVideo video, String streamingUrl) {
        // 0 for mp4 streams, 1 otherwise
        int mimeType = TextUtils.isEmpty(streamingUrl) || !streamingUrl.contains("mp4") ? 1 : 0;
        return fromYVideo(video, mimeType);
    }


    // Creates the ad breaks manager once
    void onAdBreaksAvailable() {
        // Later calls keep the existing manager, including one given through setAdBreaksManager.
        if (mAdBreaksManager == null) {
            mAdBreaksManager = new YAdBreaksManager();
            mAdBreaksManager.onAdBreaksAvailable();
        }
    }

    void setUuidVideoResponse(YVideo yVideo, VideoAdCallResponseContainer videoAdCallResponseContainer, String adType) {
        // Replaces the wrapped video, so the uuid and URL then come from this YVideo, not from the
        // factory inputs.
        mYVideo = yVideo;
        mAdCallResponseContainer = videoAdCallResponseContainer;
        mAdType = adType;
    }

    void setAdBreaksManager(YAdBreaksManager yAdBreaksManager) {
        mAdBreaksManager = yAdBreaksManager;
    }

    public static final Creator<YVideoInfo> CREATOR = new Creator<YVideoInfo>() {
        @Override
        public YVideoInfo createFromParcel(Parcel in) {
            return new YVideoInfo(in);
        }

        @Override
        public YVideoInfo[] newArray(int size) {
            return new YVideoInfo[size];
        }
    };

    public String getUuid() {
        return mYVideo != null ? mYVideo.getId() : null;
    }

    public String getVideoId()
    {
        String uuid = getUuid();
        // E.g. a video built by fromUrl has no uuid, so its streaming URL is returned as the id.
        return uuid == null ? getStreamingUrl() : uuid;
    }

    public YVideo getYVideo() {
        return mYVideo;
    }

    public int getMimeType() {
        return mMimeType;
    }

    public String getStreamingUrl() {
        return mYVideo != null ? mYVideo.getStreamingUrl() : null;
    }

    public boolean hasUuid() {
        return !TextUtils.isEmpty(getUuid());
    }

    public boolean hasStreamingUrl() {
        return !TextUtils.isEmpty(getStreamingUrl());
    }

    public VideoAdCallResponseContainer getAdCallResponseContainer() {
        return mAdCallResponseContainer;
    }

    String getAdType() {
        return mAdType;
    }

    YAdBreaksManager getAdBreaksManager() {
        return mAdBreaksManager;
    }

    void onAdBreakCompleted(Integer oldPosition) {
        // Does nothing until a manager exists.
        if (mAdBreaksManager != null) {
            mAdBreaksManager.setHasWatchedAdBreak(oldPosition);
        }
    }

    public boolean isSameUrl(String streamingUrl) {
        // An empty or missing own URL never matches, even when the argument is also empty or null.
        if (!hasStreamingUrl()) {
            return false;
        }
        return getStreamingUrl().equals(streamingUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor.
        dest.writeParcelable(mYVideo, flags);
        dest.writeInt(mMimeType);
        dest.writeParcelable(mAdCallResponseContainer, flags);
        dest.writeParcelable(mAdBreaksManager, flags);
        dest.writeString(mAdType);
    }
}
