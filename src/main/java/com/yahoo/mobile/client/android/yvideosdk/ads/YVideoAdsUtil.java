package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdBootStrapMetadata;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallResponse;

import java.util.HashMap;

/**
 * Helper utility class to perform tasks related to Ads.
 */
public class YVideoAdsUtil {

    /**
     * Identifier set on every bootstrap metadata object built by
     * createVideoAdBootStrapMetadataFromInitData.
     */
    private static final String AD_IDENTIFIER_BOOTSTRAP = "NFL";

    /**
     * Get the preroll video ad information asynchronously
     * @param callback        AdInfoAsyncTask.Callback interface
     * @param handler         This is the Handler on which the callbacks will happen
     * @param video           YVideo object that requires the Ad videos to be loaded
     * @param adsSite         The site name that will be used to query the ad server
     * @param testRequestID   an id used for test requests
     * @param adUnit          The ad unit ID used to serve ads
     * @param adCallUrl       The ad server URL to which the request should be sent.
     * @return The AsyncTask instance that is currently running.
     */
    public AdInfoAsyncTask getPreRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback,
                                                             Handler handler, YVideo video,
                                                             String adsSite, String
                                                                     testRequestID, String adUnit, String adCallUrl) {
        PreRollVideoAdInfoAsyncTask preRollVideoAdInfoAsyncTask =
                new PreRollVideoAdInfoAsyncTask(this, video,
                handler, adsSite, callback, testRequestID, adUnit, adCallUrl);
        // The task is submitted to the pool before it is returned, so the caller gets a task that
        // is already running, not one it must start. Callbacks arrive on the given handler.
        VideoSdkThreadPool.executeAsyncTask(preRollVideoAdInfoAsyncTask);
        return preRollVideoAdInfoAsyncTask;
    }

    /**
     * Get mid-roll video ad information asynchronously
     * @param callback        AdInfoAsyncTask.Callback interface
     * @param handler         This is the Handler on which the callbacks will happen
     * @param video           YVideo object that requires the Ad videos to be loaded
     * @param posInMillis     Position in milliseconds
     * @param adsSite         The site name that will be used to query the ad server
     * @param testRequestID   an id used for test requests
     * @param adCallUrl       The ad server URL to which the request should be sent.
     * @return The AsyncTask instance that is currently running.
     */
    public AdInfoAsyncTask getMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback,
                                                             Handler handler, YVideo video,
                                                             Integer posInMillis, String adsSite, String
                                                                     testRequestID, String adCallUrl) {
        MidRollVideoAdInfoAsyncTask midRollVideoAdInfoAsyncTask =
                new MidRollVideoAdInfoAsyncTask(this, video, handler, posInMillis, callback,
                        adsSite, testRequestID, adCallUrl);
        VideoSdkThreadPool.executeAsyncTask(midRollVideoAdInfoAsyncTask);
        return midRollVideoAdInfoAsyncTask;
    }

    /**
     * Get mid-rolls video ad information asynchronously
     * @param callback        AdInfoAsyncTask.Callback interface
     * @param handler         This is the Handler on which the callbacks will happen
     * @param video           YVideo object that requires the Ad videos to be loaded
     * @param adsSite         The site name that will be used to query the ad server
     * @return The AsyncTask instance that is currently running.
     */
    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback,
            Handler handler, YVideo video, String adsSite, String
            testRequestID, String adCallUrl) {
        // Unlike the best-combination variant below, no playback position is passed to this task.
        LiveMidRollVideoAdInfoAsyncTask liveMidRollVideoAdInfoAsyncTask =
                new LiveMidRollVideoAdInfoAsyncTask(this, video, handler, callback,
                        adsSite, testRequestID, adCallUrl);
        VideoSdkThreadPool.executeAsyncTask(liveMidRollVideoAdInfoAsyncTask);
        return liveMidRollVideoAdInfoAsyncTask;
    }

    /**
     * Get the best match mid-rolls video ad information asynchronously
     * @param callback        AdInfoAsyncTask.Callback interface
     * @param handler         This is the Handler on which the callbacks will happen
     * @param video           YVideo object that requires the Ad videos to be loaded
     * @param adsSite         The site name that will be used to query the ad server
     * @param adCallUrl Url the VideoAds SDK will request the ad from.
     * @return The AsyncTask instance that is currently running.
     */
    public AdInfoAsyncTask getBestLiveMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback,
                                                                 Handler handler, YVideo video,
                                                                 Long posAfterLatencyInMillis, String adsSite,
                                                                 String testRequestID, String adCallUrl) {
        // posAfterLatencyInMillis goes to the task unchanged. Adjusting it for latency is up to
        // the caller.
        LiveMidRollBestCombinationVideoAdInfoAsyncTask liveBestMidRollCombinationVideoAdInfoAsyncTask =
                new LiveMidRollBestCombinationVideoAdInfoAsyncTask(this, video, handler, posAfterLatencyInMillis,
                        callback, adsSite, testRequestID, adCallUrl);
        VideoSdkThreadPool.executeAsyncTask(liveBestMidRollCombinationVideoAdInfoAsyncTask);
        return liveBestMidRollCombinationVideoAdInfoAsyncTask;
    }

    /**
     * Builds ad bootstrap metadata from the current feature-manager values. URL settings go into a
     * string map and period settings into a separate integer map, both keyed by
     * Constants.MetadataKeys names. Values are read when this is called, so later config changes
     * need a fresh call.
     */
    public VideoAdBootStrapMetadata createVideoAdBootStrapMetadataFromInitData(Context context) {
        FeatureManager featureManager = YVideoSdk.getInstance().getFeatureManager();
        HashMap<String, String> metaDataMap = new HashMap<>();
        metaDataMap.put(Constants.MetadataKeys.PREROLLURL.toString(), featureManager.getNflPrerollUrl());
        metaDataMap.put(Constants.MetadataKeys.BMPRURL.toString(), featureManager.getNflLoaderUrl());
        metaDataMap.put(Constants.MetadataKeys.CLUBURL.toString(), featureManager.getNflClubsUrl());

        HashMap<String, Integer> timeBasedMetadataMap = new HashMap<>();
        timeBasedMetadataMap.put(Constants.MetadataKeys.FREEUSERPERIOD.toString(),featureManager.getNflFreeUserPeriod());
        timeBasedMetadataMap.put(Constants.MetadataKeys.LOADERPERIOD.toString(),featureManager.getNflOnloaderPeriod());

        VideoAdBootStrapMetadata videoAdBootStrapMetadata = new VideoAdBootStrapMetadata();
        // Only the application context is stored, so the metadata does not keep a caller's
        // Activity alive.
        videoAdBootStrapMetadata.setContext(context.getApplicationContext());
        videoAdBootStrapMetadata.setMetaData(metaDataMap);
        videoAdBootStrapMetadata.setTimeMetaData(timeBasedMetadataMap);
        videoAdBootStrapMetadata.setIdentifier(AD_IDENTIFIER_BOOTSTRAP);

        return videoAdBootStrapMetadata;
    }

    /**
     * Returns true only when the response, its ad URL and that URL's string form are all present
     * and non-empty. A null response counts as invalid rather than throwing.
     */
    public boolean adCallResponseHasValidStreamingURL(VideoAdCallResponse videoAdCallResponse) {
        if(videoAdCallResponse == null || videoAdCallResponse.getAdUrl() == null || TextUtils.isEmpty(videoAdCallResponse.getAdUrl().toString())) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when there is no container. A count of exactly 1 uses the single-ad slug. Any
     * other count, including 0, uses the multiple-ad format with a one-based position, e.g. index
     * 0 of 3 ads gives "1" and "3".
     */
    public String getAdSlug(Context context, VideoAdCallResponseContainer responseContainer) {
        if (responseContainer == null) {
            return null;
        } else {
            return (responseContainer.getAdCount() == 1)? context.getString(R.string.yahoo_videosdk_acc_ad_slug) : String.format(context.getString(R.string.yahoo_videosdk_acc_ad_slug_multiple), responseContainer.getCurrentAdIndex() + 1, responseContainer.getAdCount());
        }
    }

    /**
     * Uses the wifi timeout only when wifi is reported. Any other state, including no
     * connectivity, uses the cell timeout. It is read on every call, so network changes take
     * effect on the next ad request.
     */
    public long getAdTimeout() {
        FeatureManager featureManager = YVideoSdk.getInstance().getFeatureManager();
        boolean hasWifiConnectivity = YVideoSdk.getInstance().getNetworkHelper().hasWifiConnectivity();
        return hasWifiConnectivity ? featureManager.getAdWifiTimeout() : featureManager.getAdCellTimeout();
    }
}
