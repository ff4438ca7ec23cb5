package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

import java.util.HashMap;

/**
 * Gets ad information given a YVideo.
 * All the heavy lifting is done by VideoAdsSDK. This class shouldn't be used if VideoAdsSDK
 * module is not included.
 */
public class PreRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    /**
     * These counters are snapshots taken in the constructor. The ad call therefore reports viewing
     * as it stood at task creation, not at execution.
     */
    private final Integer mSecondsContentViewed;
    private final Integer mSecondsNFLContentViewed;
    private final Integer mNumVEVOClips;
    private final Integer mNumWarnerClips;
    private final Integer mNumClips;
    private final String mRawVideoData;
    /**
     * Always "preroll". It is sent as the ad call position.
     */
    private final String position;

    /**
     * To get the pre-roll VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     *
     * @param videoAdsUtil the be the pluggable utility to get VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     * @param video          the video return from video request
     * @param timeoutHandler the callback for time out
     * @param previousStepResponse video meta data
     * @param callback       the callback on the class calling this
     * @param experienceName the experience name string
     * @param experienceMode the experience mode string
     * @param site           the site string
     */
    public PreRollVideoAdInfoAsyncTask(YVideoAdsUtil videoAdsUtil,
                                       YVideo video,
                                       Handler timeoutHandler,
                                       String previousStepResponse,
                                       Callback callback,
                                       String experienceName,
                                       String experienceMode,
                                       String site) {
        super(videoAdsUtil, video, timeoutHandler, callback, experienceName, experienceMode, site);
        mRawVideoData = previousStepResponse;

        // Read on the constructing thread before the task starts, so the background call never
        // touches the tracker.
        YPlaybackTracker playBackTracker = YPlaybackTracker.getInstance();
        mSecondsContentViewed = playBackTracker.getSecondsWatched("NON_NFL");
        mSecondsNFLContentViewed = playBackTracker.getSecondsWatched("NFL");
        mNumVEVOClips = playBackTracker.getNumVideosWatched("VEVO");
        mNumWarnerClips = playBackTracker.getNumVideosWatched("WARNER");
        // The total clip count is read with the same category key as the non-NFL seconds.
        mNumClips = playBackTracker.getNumVideosWatched("NON_NFL");

        position = "preroll";
    }

    /**
     * Runs on the worker thread, and params are ignored.
     */
    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... params) {
        // Ad call metadata for the pre-roll ad call
        VideoAdCallMetadata videoAdCallMetadata = getAdCallMetadataForMVIDResponse();

        return new VideoAdCallResponseContainer(
                mVideoAdUtil,
                VideoAdsSDK.adCall(videoAdCallMetadata),
                mExperienceName,
                mExperienceMode,
                mSite
        );
    }

    /**
     * Builds the metadata from the raw video response plus the five view counters. Map keys are
     * the ViewMetrics constant names. HashMap accepts null values, so a null counter is stored as
     * is.
     */
    private VideoAdCallMetadata getAdCallMetadataForMVIDResponse() {
        HashMap<String, Integer> viewMetricsHashMap = new HashMap<>();
        viewMetricsHashMap.put(Constants.ViewMetrics.SecondsContentViewed.toString(), mSecondsContentViewed);
        viewMetricsHashMap.put(Constants.ViewMetrics.SecondsNFLContentViewed.toString(), mSecondsNFLContentViewed);
        viewMetricsHashMap.put(Constants.ViewMetrics.NumOfVevoClips.toString(), mNumVEVOClips);
        viewMetricsHashMap.put(Constants.ViewMetrics.NumOfWarnerClips.toString(), mNumWarnerClips);
        viewMetricsHashMap.put(Constants.ViewMetrics.NumOfClips.toString(), mNumClips);

        VideoAdCallMetadata videoAdCallMetadata = new VideoAdCallMetadata();

        videoAdCallMetadata.setMvidResponse(mRawVideoData);
        videoAdCallMetadata.setViewMetrics(viewMetricsHashMap);
        videoAdCallMetadata.setPosition(position);
        videoAdCallMetadata.setExperienceName(mExperienceName);
        videoAdCallMetadata.setExperienceMode(mExperienceMode);
        videoAdCallMetadata.setSite(mSite);

        return videoAdCallMetadata;
    }
}
