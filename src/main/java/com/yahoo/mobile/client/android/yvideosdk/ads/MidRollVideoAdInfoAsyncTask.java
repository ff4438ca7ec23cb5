package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

/**
 * Gets ad information given a YVideo.
 * All the heavy lifting is done by VideoAdsSDK. This class shouldn't be used if VideoAdsSDK
 * module is not included.
 */
public class MidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    /**
     * Fixed at construction. It is boxed and not checked for null before it reaches the SDK.
     */
    private Integer mAdPosition;

    /**
     * To get the mid-roll VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     * @param videoAdsUtil the be the pluggable utility to get VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     * @param video the video return from video request
     * @param timeoutHandler the callback for time out
     * @param adPosition the mid-roll ad position
     * @param callback the callback on the class calling this
     * @param experienceName the experience name string
     * @param experienceMode the experience mode string
     * @param site the site string
     */
    public MidRollVideoAdInfoAsyncTask(YVideoAdsUtil videoAdsUtil,
                                       YVideo video,
                                       Handler timeoutHandler,
                                       Integer adPosition,
                                       Callback callback,
                                       String experienceName,
                                       String experienceMode,
                                       String site) {
        super(videoAdsUtil, video, timeoutHandler, callback, experienceName, experienceMode, site);
        mAdPosition = adPosition;
    }

    /**
     * Runs on the worker thread, and params are ignored. If the timeout fires first, the task is
     * cancelled and this result is never delivered to the callback.
     */
    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... params) {
        return new VideoAdCallResponseContainer(
                mVideoAdUtil,
                VideoAdsSDK.getMidRollAds(mAdPosition),
                mExperienceName,
                mExperienceMode,
                mSite
        );
    }
}
