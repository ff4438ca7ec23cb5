package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

/**
 * Gets ad information given a YVideo.
 * All the heavy lifting is done by VideoAdsSDK. This class shouldn't be used if VideoAdsSDK
 * module is not included.
 */
public class LiveMidRollBestCombinationVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    /**
     * Boxed and not checked for null here. It is passed to the SDK as given.
     */
    private Long mPodDuration;

    /**
     * To get the best mid-rolls
     * @param videoAdsUtil  the be the pluggable utility to get VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     * @param video  the video return from video request
     * @param timeoutHandler the callback for time out
     * @param podDuration the pod duration
     * @param callback the callback on the class calling this
     * @param experienceName the experience name string
     * @param experienceMode the experience mode string
     * @param site the site string
     */
    public LiveMidRollBestCombinationVideoAdInfoAsyncTask(YVideoAdsUtil videoAdsUtil,
                                                          YVideo video,
                                                          Handler timeoutHandler,
                                                          Long podDuration,
                                                          Callback callback,
                                                          String experienceName,
                                                          String experienceMode,
                                                          String site) {
        super(videoAdsUtil, video, timeoutHandler, callback, experienceName, experienceMode, site);
        mPodDuration = podDuration;
    }

    /**
     * Runs on the worker thread, and the params are ignored. The pod duration fixed at
     * construction drives the request. The container keeps only responses with a valid streaming
     * URL and beacons the rest as no-ad.
     */
    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... params) {
        return new VideoAdCallResponseContainer(
                mVideoAdUtil,
                VideoAdsSDK.getBestMidRollAds(mPodDuration),
                mExperienceName,
                mExperienceMode,
                mSite
        );
    }
}
