/*
 * Skips an ad that has taken too long to start. Calling the base class's start() posts a runnable,
 * and when its delay runs out onTimedOut fires an ad error beacon. It then asks the controller for
 * the next ad in the pool, and if none is left it ends the ad break and switches back to the
 * content stream's URL. The delay is read from the feature manager, with a Wi-Fi value or a
 * cellular value chosen each time start() is called.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.share.logging.Log;

class YAdTimeout extends YAbstractVideoTimeout {
    private static final String TAG = YAdTimeout.class.getSimpleName();
    private YPlaybackEventListener mPlaybackEventListener;
    private YAdsComscoreLogger mAdsComscoreLogger;

    YAdTimeout(VideoController controller, YPlaybackEventListener playbackEventListener,
            Handler handler, YAdsComscoreLogger adsComscoreLogger, FeatureManager featureManager) {
        super(handler, controller, featureManager);
        mPlaybackEventListener = playbackEventListener;
        mAdsComscoreLogger = adsComscoreLogger;
    }

    @Override
    public void onTimedOut() {
        // The base class clears this flag only in cancel(), so it is cleared here as well, and
        // inProgress() then reports false once the posted runnable has run.
        mVideoTimeoutRunnableHasBeenStarted = false;
        // If the controller was destroyed, or the ad already ended before the timer fired, nothing
        // is done.
        if (!mToolbox.isDestroyed() && mToolbox.isCurrentStreamAnAd()) {
            Log.d(TAG, "Attempt to play ad took too long, skipping ad");
            mAdsComscoreLogger.fireAdBeacon(Constants.ErrorTypes.PlayBackError.name(),
                    mToolbox.getVideoInfo(), mToolbox.getExperienceName(),
                    mToolbox.getExperienceMode(), mToolbox.getYVideoSdkOptions().getSite());

            // Only complete the ad break when there is no next ad in the ad pool.
            YVideoInfo videoInfo = mToolbox.getVideoInfo();
            // Because of the short-circuit, playNextAd() is always tried first, and the ad break
            // is completed only when it returns false and the video info still has a YVideo to
            // return to.
            if (!mToolbox.playNextAd() && videoInfo != null && videoInfo.getYVideo() != null) {
                mPlaybackEventListener.onPlayComplete();
                mToolbox.setCurrentAdBreakCompleted();
                mToolbox.setCurrentStreamingURL(videoInfo.getStreamingUrl(), false);
            }
        }
    }

    @Override
    long getTimeout() {
        // This is evaluated inside start(), so a network change between starts alters only the
        // next timeout, never one that is already posted.
        return YVideoSdk.getInstance().getNetworkHelper().hasWifiConnectivity()
                ? mFeatureManager.getAdWifiTimeout()
                : mFeatureManager.getAdCellTimeout();
    }
}
