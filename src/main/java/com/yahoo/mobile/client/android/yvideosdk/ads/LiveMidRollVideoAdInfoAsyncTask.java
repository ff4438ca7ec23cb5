package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

/**
 * Gets ad information given a YVideo.
 * All the heavy lifting is done by VideoAdsSDK. This class shouldn't be used if VideoAdsSDK
 * module is not included.
 */
public class LiveMidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    /**
     * To get the VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     * @param videoAdsUtil  the be the pluggable utility to get VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     * @param video  the video return from video request
     * @param timeoutHandler the callback for time out
     * @param callback the callback on the class calling this
     * @param experienceName the experience name string
     * @param experienceMode the experience mode string
     * @param site the site string
     */
    public LiveMidRollVideoAdInfoAsyncTask(YVideoAdsUtil videoAdsUtil,
                                           YVideo video,
                                           Handler timeoutHandler,
                                           Callback callback,
                                           String experienceName,
                                           String experienceMode,
                                           String site) {
        super(videoAdsUtil, video, timeoutHandler, callback, experienceName, experienceMode, site);
    }

    /**
     * Runs on the worker thread and ignores params. Unlike the other tasks it passes no position
     * or duration to the SDK. The container keeps only responses with a valid streaming URL and
     * beacons the rest as no-ad.
     */
    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... params) {

        return new VideoAdCallResponseContainer(mVideoAdUtil,
                VideoAdsSDK.fillMidRollAds(),
                mExperienceName,
                mExperienceMode,
                mSite);
    }
}
