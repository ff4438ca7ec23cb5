package com.yahoo.mobile.client.android.yvideosdk.videoads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *
 * Holds the video ad components of the video ad response: the ad URL,
 * a click-through URL, and minimal metadata associated with the ad.
 *
 */

public class VideoAdCallResponse implements Parcelable {
    /**
     *
     * Video ad response URL
     */
    private URL adUrl;


    /**
     * click through url
     */
    private URL clickThroughUrl;


    /**
     * video ad response id
     */
    private String adId;


    /**
     * video creative ad id
     */
    private String creativeAdId;


    /**
     *
     * duration of the video ad response
     */
    private Long duration;

    /**
     * Fields are read in the order writeToParcel writes them: ad URL, click-through URL, ad id,
     * creative id, duration. Changing either side alone shifts every later field.
     */
    protected VideoAdCallResponse(Parcel in) {
        try {
            String adUrlString = in.readString();

            // A null string means the URL was absent when written, so the field stays null.
            if (adUrlString != null) {
                adUrl = new URL(adUrlString);
            }
            String clickThroughUrlString = in.readString();

            if (clickThroughUrlString != null){
                clickThroughUrl = new URL(clickThroughUrlString);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        adId = in.readString();
        creativeAdId = in.readString();
        // Duration is read as a primitive long, so it is never null after unparcelling.
        duration = in.readLong();
    }

    public VideoAdCallResponse() {
    }

    /**
     * access method for Video ad response URL
     */
    public URL getAdUrl() {
        return adUrl;
    }

    /**
     * sets Video ad response URL
     */
    public void setAdUrl(URL adUrl) {
        this.adUrl = adUrl;
    }

    /**
     * access method to get click through URL
     */
    public URL getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * sets click through URL
     */
    public void setClickThroughUrl(URL clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    /**
     * access method to get video ad response id
     */
    public String getAdId() {
        return adId;
    }

    /**
     * sets video ad response id
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * access method for creative ad id
     */
    public String getCreativeAdId() {
        return creativeAdId;
    }

    /**
     * sets creative ad id
     */
    public void setCreativeAdId(String creativeAdId) {
        this.creativeAdId = creativeAdId;
    }

    /**
     * access method for the duration of the video ad response
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * sets the duration of the video ad response
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null URL is written as a null string so the reader still finds a slot for it and
        // restores null.
        if (adUrl != null) {
            parcel.writeString(adUrl.toExternalForm());
        } else {
            parcel.writeString(null);
        }

        if (clickThroughUrl != null) {
            parcel.writeString(clickThroughUrl.toExternalForm());
        } else {
            parcel.writeString(null);
        }
        parcel.writeString(adId);
        parcel.writeString(creativeAdId);
        parcel.writeLong(duration != null ? duration : 0L);
    }

    /**
     * Required by Parcelable for the platform to rebuild instances from a Parcel.
     */
    public static final Creator<VideoAdCallResponse> CREATOR = new Creator<VideoAdCallResponse>() {
        @Override
        public VideoAdCallResponse createFromParcel(Parcel in) {
            return new VideoAdCallResponse(in);
        }

        @Override
        public VideoAdCallResponse[] newArray(int size) {
            return new VideoAdCallResponse[size];
        }
    };
}
