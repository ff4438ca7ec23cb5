/*
 * Receives video fetch results and decides whether to play them at once or to first ask for ad
 * info, then pushes the outcome into a weakly held VideoController. handleVideos is the entry
 * point: isSuccess picks the immediate onSuccess path, while fetchAdIfNeeded starts pre-roll or
 * live mid-roll ad requests on the SDK background handler, and the getAdInfo callbacks come back
 * through onSuccess. onSuccess sets the video or list on the controller, then adds ad info and
 * metadata when the controller's current uuid matches the first video. A missing controller or an
 * empty list goes to onError, which logs, may mark a fatal state, and asks for a retry. getAdInfo
 * cancels the task it stored before starting another.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.ads.AdInfoAsyncTask;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class YVideoFetchCallback implements VideoWithAdsCallback, VideoResponseListener {
    private static final String TAG = YVideoFetchCallback.class.getSimpleName();
    /**
     * Code taken as OK: onError sets no fatal state for it, and metadata is only built when a
     * video's status code differs from it, ignoring case.
     */
    private static final String SAPI_OK = "100";

    /**
     * Both references are weak, so every use calls get() and checks for null before calling
     * through.
     */
    WeakReference<YVideoInstrumentationListener> mVideoInstrumentationListenerRef;

    /**
     * Used for showing UI items etc.
     */
    WeakReference<VideoController> mToolboxRef;
    /**
     * These four values are read once from the SDK instance in the constructor; later changes to
     * the SDK config are not seen here.
     */
    private final Handler mBackgroundHandler;
    private final YVideoAdsUtil mAdsUtil;
    private final int mYvapId;
    private final FeatureManager mFeatureManager;
    /**
     * The ad task started by the latest getAdInfo call, kept so cancelVideoAdFetchTask can cancel
     * it.
     */
    private AdInfoAsyncTask mGetVideoAdInfoTask;

    YVideoFetchCallback(YVideoInstrumentationListener videoInstrumentationListener,
                        VideoController videoController) {
        this(new WeakReference<>(videoInstrumentationListener),
             new WeakReference<>(videoController));
    }

    YVideoFetchCallback(WeakReference<YVideoInstrumentationListener> YVideoInstrumentationListenerRef,
                        WeakReference<VideoController> VideoController) {
        this.mVideoInstrumentationListenerRef = YVideoInstrumentationListenerRef;
        this.mToolboxRef = VideoController;
        this.mAdsUtil = new YVideoAdsUtil();
        // The constructor reads the SDK through getVideoSdkInstance rather than YVideoSdk
        // directly, so all lookups share one path.
        mBackgroundHandler = getVideoSdkInstance().getBackgroundHandler();
        mYvapId = getVideoSdkInstance().getConfig().getYvapAdId();
        mFeatureManager = getVideoSdkInstance().getFeatureManager();
    }

    @Override
    public void onSuccess(List<YVideo> videos,
                          VideoAdCallResponseContainer videoAdCallResponseContainer) {
        Log.d(TAG, "mUuidFetchListener - onSuccess list of Videos");

        // A controller that has been collected, or a null or empty list, goes to onError instead
        // of being set.
        VideoController videoController = mToolboxRef.get();
        if (videoController != null && videos != null && !videos.isEmpty()) {

            if (mVideoInstrumentationListenerRef.get() != null) {
                mVideoInstrumentationListenerRef.get().onUuidFetchReturned();
            }

            // A single video is set directly, several are handed over as a list
            if (videos.size() == 1 && videos.get(0) != null) {
                Log.d(TAG, "mUuidFetchListener - onSuccess : " + videos.get(0).getId());
                // The mime type comes from the stream URL, and the ad container from the fetch is
                // attached with no ad type.
                YVideoInfo yVideoInfo = YVideoInfo.fromYVideo(videos.get(0), videos.get(0).getStreamingUrl());
                yVideoInfo.setUuidVideoResponse(videos.get(0), videoAdCallResponseContainer, null);
                videoController.setVideo(yVideoInfo);
            } else {
                videoController.setVideos(videos);
            }

            // Check if its already been set
            if (videoController.getVideoInfo().getUuid().equals(videos.get(0).getId())) {
                updateVideoToolboxWithAdInfo(videoController, videos.get(0), videoAdCallResponseContainer);
                updateVideoToolboxWithVideoMetaData(videoController, videos.get(0));
            }

        } else {
            // "-1" differs from the OK code, so if a controller exists onError marks it fatal
            // before asking for a retry.
            onError("-1", videoController == null ? "Something wrong with player" : "Null video response");
        }
    }

    /**
     * Reports a load success first; with video info present it passes the mock-wrapped pre-roll
     * container labelled "ad pre_roll", otherwise it tells the listener that video info is
     * missing.
     */
    public void updateVideoToolboxWithAdInfo(VideoController videoController,
                                             YVideo video,
                                             VideoAdCallResponseContainer videoAdCallResponseContainer) {
        if (videoController != null) {
            videoController.onLoadSuccess();
            if (videoController.getVideoInfo() != null) {
                // Add mock pre-roll/ad break
                VideoAdCallResponseContainer adContainer = MockAdsFactory.getMockPreRollAds(videoAdCallResponseContainer);
                videoController.onAdBreaksAvailable();
                videoController.onAdInfoReceived(video, adContainer, "ad pre_roll");

            } else {
                if (this.mVideoInstrumentationListenerRef.get() != null) {
                    mVideoInstrumentationListenerRef.get().onVideoInfoNotAvailable();
                }
            }
        }
    }

    /**
     * Builds a one-entry map from the controller's current uuid to its metadata, with the
     * listener's player session id or null; a video whose status is "100" gets none.
     */
    public void updateVideoToolboxWithVideoMetaData(VideoController videoController, YVideo video) {
        if (videoController != null && video != null) {
            if (!SAPI_OK.equalsIgnoreCase(video.getStatusCode())) {
                // Fetch video metadata
                YVideoInstrumentationListener listener = mVideoInstrumentationListenerRef.get();
                String playerSessionId = listener != null ? listener.getPlayerSessionId() : null;
                YVideoMetadata yVideoMetadata;
                yVideoMetadata = new YVideoMetadata(playerSessionId, videoController.getVideoInfo());
                Map<String, Object> videoMap = new HashMap<>();
                String uuid = videoController.getVideoInfo().getUuid();
                videoMap.put(uuid, yVideoMetadata);
                videoController.onVideoMetadataAvailable(videoMap);
            }
        }

    }

    /**
     * The listener always gets playback error 25 with the message plus the uuid, or an empty uuid,
     * e.g. "Null video response; uuid: ". The retry is requested even after a fatal state is set.
     */
    @Override
    public void onError(String errorCode, String errorMessage) {
        Log.d(TAG, "mUuidFetchListener.onError - calling autoRetryOnEngineNonFatalError");

        VideoController videoController = mToolboxRef.get();
        YVideoInstrumentationListener listener = mVideoInstrumentationListenerRef.get();
        if (listener != null) {
            listener.onUuidFetchReturned();
            String exceptionString = errorMessage + "; uuid: " + (videoController != null && videoController.getVideoInfo() != null ? videoController.getVideoInfo().getUuid() : "");
            listener.logGeneralPlaybackError(25, exceptionString);
        }

        if (videoController != null && !SAPI_OK.equals(errorCode)) {
            videoController.setFatalErrorStatusCode(errorCode);
            videoController.setInFatalErrorState(true);
        }

        if (videoController != null) {
            videoController.autoRetryOnEngineNonFatalError();
        }
    }

    /**
     * True for a null list as well as an empty one.
     */
    boolean isError(List<YVideo> videos) {
        boolean isVideoContentEmpty = videos == null || videos.isEmpty();
        return isVideoContentEmpty;
    }

    /**
     * The list must not be null. Several videos always count as success; one counts only when it
     * is not an ad case. An empty list also returns true, since checkIfAd needs exactly one video,
     * and onSuccess then sends it to onError.
     */
    boolean isSuccess(List<YVideo> videos, String experienceName) {

        boolean isSuccess = false;
        if (videos.size() > 1) {
            isSuccess = true;
        } else {
            isSuccess = !checkIfAd(videos, experienceName);
        }

        return isSuccess;
    }

    /**
     * Ads are barred for "feed-content" and "vertical-video", and "lightbox" and "smarttop" also
     * need their feature flag. A null experience name passes all checks. E.g. one video with
     * "lightbox" and the flag off gives false, so the video plays at once.
     */
    boolean checkIfAd(List<YVideo> videos, String experienceName) {
        // Check if its ad
        boolean isAdAllowed =
            !"feed-content".equals(experienceName) &&
            !"vertical-video".equals(experienceName);
        if ("lightbox".equals(experienceName)) {
            isAdAllowed = isAdAllowed && mFeatureManager.isAdEnabledLightBox();
        }
        if ("smarttop".equals(experienceName)) {
            isAdAllowed = isAdAllowed && mFeatureManager.isAdEnabledSmartTop();
        }
        // Needs exactly one video, and no ad case is reported when the configured ad id is -456.
        boolean isAd = videos.size() == 1 && isAdAllowed && mYvapId != -456;
        return isAd;
    }

    boolean checkIfLiveAd(List<YVideo> videos, String experienceName) {
        // Check if its a live ad
        boolean isAd = checkIfAd(videos, experienceName) && videos.get(0).getEventType() == 1 && videos.get(0).getMidrollAdoptDur() > 0;
        return isAd;
    }

    /**
     * A null viewMetrics with a non-null adPosition asks for a mid-roll at that position; any
     * other mix asks for a pre-roll with viewMetrics.
     */
    void getAdInfo(final YVideo video, String viewMetrics, Integer adPosition, final VideoWithAdsCallback videoFetchCallback, String experienceName, String site, String customIs) {
        cancelVideoAdFetchTask();
        AdInfoAsyncTask.Callback callback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(YVideo ads,
                                         VideoAdCallResponseContainer videoAdCallResponseContainer) {
                List<YVideo> videos = new ArrayList<>();
                videos.add(ads);
                // The single ad is wrapped in a list, and its container goes through the mock
                // mid-roll factory with the same position before reaching the caller.
                videoFetchCallback.onSuccess(videos, MockAdsFactory.getMockMidRollAds(videoAdCallResponseContainer, adPosition));
            }
        };

        if (viewMetrics == null && adPosition != null) {
            Log.d(TAG, "Making midRollAdCall for: " + video.getId() + " adPositon: " + adPosition);

            mGetVideoAdInfoTask = getAdsUtil()
                .getMidRollVideoAdInfoInBackground(callback, mBackgroundHandler, video, adPosition, experienceName, site, customIs);
        } else {
            Log.d(TAG, "Making preRollAdCall with viewMetrics=" + YPlaybackTracker.getInstance().toString());

            mGetVideoAdInfoTask = getAdsUtil()
                .getPreRollVideoAdInfoInBackground(callback, mBackgroundHandler, video,
                    viewMetrics, experienceName, site, customIs);
        }
    }

    /**
     * Asks for the best live mid-roll for the pod duration, and its container reaches the caller
     * unchanged.
     */
    void getAdInfo(final YVideo video, Long podDuration, final VideoWithAdsCallback videoFetchCallback, String experienceName, String site, String customIs) {
        cancelVideoAdFetchTask();
        AdInfoAsyncTask.Callback callback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(YVideo ads,
                                         VideoAdCallResponseContainer videoAdCallResponseContainer) {
                List<YVideo> videos = new ArrayList<>();
                videos.add(ads);
                videoFetchCallback.onSuccess(videos, videoAdCallResponseContainer);

            }
        };
        Log.d(TAG, "Making Live midRollAdCall for: " + video.getId() + " podDuration: " + podDuration);

        mGetVideoAdInfoTask = getAdsUtil()
            .getBestLiveMidRollVideoAdInfoInBackground(callback, mBackgroundHandler, video, podDuration, experienceName, site, customIs);
    }

    /**
     * The two checks do not exclude each other: a live ad case also passes checkIfAd, so it starts
     * both a pre-roll request and a live mid-roll request.
     */
    private void fetchAdIfNeeded(final VideoWithAdsCallback videoWithAdsCallback, List<YVideo> videos, String experienceName, String site, String customIs) {
        if (checkIfAd(videos, experienceName)) {
            //This part of code is called for PrerollAd
            getAdInfo(videos.get(0), videos.get(0).getMvidJsonString(), null, videoWithAdsCallback, experienceName, site, customIs);
        }
        if (checkIfLiveAd(videos, experienceName)) {
            //This part of code is called for LiveAds
            getAdsUtil()
                .getLiveMidRollVideoAdInfoInBackground(null, mBackgroundHandler, videos.get(0), experienceName, site, customIs);
        }
    }

    // Called from the result of batch fetching of 1 to many videoIds
    @Override
    public void handleVideos(List<YVideo> videos) {

        // The controller's experience name drives both decisions; with the controller gone it is
        // null, which allows ads.
        VideoController videoController = mToolboxRef.get();
        if (isSuccess(videos, videoController != null ? videoController.getExperienceName() : null)) {
            onSuccess(videos, null);
        }

        fetchAdIfNeeded(this,
            videos,
            videoController != null ? videoController.getExperienceName() : null,
            videoController != null ? videoController.getExperienceMode() : null,
            videoController != null ? videoController.getYVideoSdkOptions().getSite() : null
        );
    }

    private void cancelVideoAdFetchTask() {
        if (mGetVideoAdInfoTask != null) {
            // The task is cancelled with interruption and the field cleared, so a second call does
            // nothing.
            mGetVideoAdInfoTask.cancel(true);
            mGetVideoAdInfoTask = null;
        }
    }

    YVideoSdk getVideoSdkInstance() {
        return YVideoSdk.getInstance();
    }

    YVideoAdsUtil getAdsUtil() {
        return mAdsUtil;
    }

}
