/*
 * Routes ad-related reporting for a video to three sinks: VideoAdsSDK beacons keyed by the current
 * ad, ComScore events carrying the video and its current ad, and counters on a YPlaybackTracker.
 * The only state is a one-shot flag. resetVideoWatchedReporter arms it, and the next
 * reportTrackerVideoWatched call reports one watched video and disarms it.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

public class YAdsComscoreLogger {

    /**
     * Starts false, so no video is reported as watched until resetVideoWatchedReporter has been
     * called.
     */
    private boolean mNeedToReportVideoWatched;
    private ComScore mComScore;
    private FeatureManager mFeatureManager;

    public YAdsComscoreLogger(final ComScore comScore, final FeatureManager featureManager) {
        mComScore = comScore;
        mFeatureManager = featureManager;
    }

    public void fireAdBeacon(final String beacon, final YVideoInfo yVideoInfo, final String videoId, final String playbackUrl, final String playerLocation) {
        // A null or empty beacon is ignored, and so is a video with no ad container or no current
        // ad key.
        if (TextUtils.isEmpty(beacon)) {
            return;
        }
        if (yVideoInfo != null && yVideoInfo.getAdCallResponseContainer() != null) {
            final String currentAdKey = yVideoInfo.getAdCallResponseContainer().getCurrentAdKey();
            if (currentAdKey != null) {
                VideoAdsSDK.fireBeacon(beacon, currentAdKey, videoId, playbackUrl, playerLocation);
            }
        }
    }

    public void logComScoreEvent(final int comScoreEvent, final YVideoInfo yvideoInfo, final int samplePercentage) {
        if (yvideoInfo != null) {
            // The ad response is null when the video has no ad container, but the event is still
            // logged.
            final VideoAdCallResponse videoAdCallResponse = yvideoInfo.getAdCallResponseContainer() == null ? null : yvideoInfo.getAdCallResponseContainer().getCurrentAd();
            mComScore.logComscoreEvent(comScoreEvent, yvideoInfo.getYVideo(), videoAdCallResponse, mFeatureManager.getComscoreLogUrl(), samplePercentage);
        }
    }

    /**
     * Maps the flag to event code 1 when adCompleted is true and 4 otherwise.
     */
    public void logComscoreVideoComplete(boolean adCompleted, final YVideoInfo yvideoInfo, final int samplePercentage) {
        if (adCompleted) {
            logComScoreEvent(1, yvideoInfo, samplePercentage);
        } else {
            logComScoreEvent(4, yvideoInfo, samplePercentage);
        }
    }

    public void reportTrackerSecondsWatched(final YVideoInfo yvideoInfo, final YPlaybackTracker tracker) {
        if (yvideoInfo != null) {
            // Adds one to the seconds-watched count on each call; tracker must not be null.
            tracker.reportSecondsWatched(tracker.resolveIdentifierForSecondsWatched(yvideoInfo.getYVideo()), 1);
        }
    }

    public void reportTrackerVideoWatched(final YVideoInfo yvideoInfo, final YPlaybackTracker tracker) {
        if (mNeedToReportVideoWatched) {
            mNeedToReportVideoWatched = false;
            // A null yvideoInfo still produces a report, with the identifier resolved from null.
            tracker.reportNumVideosWatched(tracker.resolveIdentifierForNumWatched(yvideoInfo != null ? yvideoInfo.getYVideo() : null), 1);
        }
    }

    public void resetVideoWatchedReporter() {
        mNeedToReportVideoWatched = true;
    }

}
