/*
 * Keeps a continuous-play queue of related videos for one seed video and refills it from the
 * network. The constructor makes the first seed video the playlist seed and queues the rest.
 * requestRelatedVideosIfNeeded asks NetworkHelper for RELATED_VIDEO_REQUEST_COUNT more videos when
 * five or fewer remain queued. mVideoResponseListener then appends the returned videos or retries
 * on an empty reply. The playlist, the set of queued uuids and the start and count of the last
 * request are shared between the request path and that listener.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public class YVideoContinuousPlayDelegate {
    public static final String TAG = YVideoContinuousPlayDelegate.class.getSimpleName();

    /**
     * A refill is triggered when the queue holds this many items or fewer, or when the queue is
     * null.
     */
    private static final int RELATED_VIDEO_THRESHOLD = 5;
    /**
     * The incremented counter must stay below this for a retry. So after the first empty reply at
     * most four retries follow: counts 1 to 4 retry, and count 5 stops.
     */
    private static final int RELATED_VIDEO_MAX_RETRIES = 5;
    private static final int RELATED_VIDEO_REQUEST_COUNT = 20;

    /**
     * Offset and page size of the last request, kept so that a retry asks again for the same page.
     */
    private int mStart;
    private int mCount;

    private final String mExperienceName;
    /**
     * Holds the uuid of each video queued from a network reply; handleVideos checks incoming ids
     * against it.
     */
    private HashSet<String> mRelatedVideosSet;
    /**
     * A weak reference, so this delegate does not keep the controller alive; requests are skipped
     * once the reference is cleared.
     */
    private WeakReference<VideoController> mToolboxRef;
    private YVideoFetchRequest mRelatedVideosFetchRequest;
    private YVideoSdkOptions mYVideoSdkOptions;
    private YVideoPlayList mYVideoPlayList;

    //Injected through the SDK component.
    NetworkHelper mNetworkHelper;

    /**
     * Injection runs first so that mNetworkHelper is set. With a null or empty seed list,
     * initialize is not called, so the playlist and the uuid set stay null unless setPlaylist
     * supplies a playlist.
     */
    public YVideoContinuousPlayDelegate(YVideoSdkOptions yVideoSdkOptions,
                                        List<YVideo> seedVideos,/* seedPosition is always 0*/
                                        VideoController toolbox,
                                        String experienceName) {
        getVideoSdk().component().injectInContinuousPlayPlayDelegate(this);

        mToolboxRef = new WeakReference<>(toolbox);
        mExperienceName = experienceName;

        if (seedVideos != null && !seedVideos.isEmpty()) {
            initialize(yVideoSdkOptions);

            // The first seed video becomes the playlist seed; its uuid keys every later
            // related-videos request.
            updateSeedVideoInfo(getYVideoInfoFromYVideo(seedVideos.get(0)));

            //delete first element
            seedVideos.remove(0);

            // The first element has been removed from the caller's own list, so that list must be
            // mutable. The remaining seeds are queued in order.
            addVideos(seedVideos);
        }
    }

    private void addVideos(List<YVideo> videos) {
        for (YVideo v : videos) {
            mYVideoPlayList.addToRelatedVideosInfoQueue(getYVideoInfoFromYVideo(v));
        }
    }

    public void setPlaylist(YVideoPlayList list) { mYVideoPlayList = list; }

    public YVideoPlayList getVideoPlayList() {
        return mYVideoPlayList;
    }

    private void initialize(YVideoSdkOptions yVideoSdkOptions) {
        this.mYVideoSdkOptions = yVideoSdkOptions;
        mRelatedVideosSet = new HashSet<>();
        mYVideoPlayList = new YVideoPlayList();
    }

    private void updateSeedVideoInfo(YVideoInfo seedVideoInfo) {
        mYVideoPlayList.setSeedVideoInfo(seedVideoInfo);
    }

    /**
     * Requests more related videos when the queue is running low.
     */
    public void requestRelatedVideosIfNeeded() {
        if (shouldRequestRelatedVideos()) {
            requestRelatedVideos();
        }
    }

    public boolean hasEmptyVideoQueue() {
        // Returns true only when a queue exists and has no items. A null queue counts as not empty
        // here, unlike in shouldRequestRelatedVideos.
        return getVideoPlayList().getRelatedVideoQueue() != null &&
                getVideoPlayList().getRelatedVideoQueue().isEmpty();
    }

    public boolean hasNextVideo() {
        return getVideoPlayList().hasNextVideoReady();
    }

    public List<YVideoInfo> getRelatedVideoQueue() {
        return mYVideoPlayList.getRelatedVideoQueue();
    }

    private boolean shouldRequestRelatedVideos() {
        //check if size of queue <= THRESHOLD
        return mYVideoPlayList.getRelatedVideoQueue() == null
                || mYVideoPlayList.getRelatedVideoQueue().size() <= RELATED_VIDEO_THRESHOLD;
    }

    private YVideoInfo getYVideoInfoFromYVideo(YVideo video) {
        return YVideoInfo.fromYVideo(video, 1);
    }

    private void requestRelatedVideos() {
        if (shouldRequestRelatedVideos()) {
            // The offset continues after everything already fetched. For example, 12 videos in
            // history plus 5 queued gives start 17 with count 20.
            mStart = mYVideoPlayList.getRelatedVideoHistory().size() + mYVideoPlayList.getRelatedVideoQueue().size();
            mCount = RELATED_VIDEO_REQUEST_COUNT;
            // Nothing is sent if the controller is gone or NetworkHelper was not injected, and the
            // previous request handle is kept.
            if (mToolboxRef != null && mToolboxRef.get() != null) {
                if (mNetworkHelper != null) {
                    InputOptions inputOptions = InputOptions.builder()
                            .videoUUid(mYVideoPlayList.getSeedVideoInfo().getUuid())
                            .experienceName(mExperienceName)
                            .build();
                    // The returned request is stored so that cancelRelatedVideosRequest can cancel
                    // it; replies arrive at mVideoResponseListener.
                    mRelatedVideosFetchRequest = mNetworkHelper.getRelatedVideos(inputOptions, mVideoResponseListener,
                            mToolboxRef.get().getVideoInstrumentationListener(), mStart, mCount);
                }
            }
        }
    }

    /**
     * Handles replies to both the first request and any retries. The retry counter belongs to this
     * listener instance and only increases.
     */
    VideoResponseListener mVideoResponseListener = new VideoResponseListener() {
        private int mCurrentRetryCount;

        @Override
        public void handleVideos(List<YVideo> videos) {
            // An empty list goes to the retry branch; videos must not be null.
            if (!videos.isEmpty()) {
                for (YVideo yVideo : videos) {
                    if (mRelatedVideosSet.contains(yVideo.getId())) {
                        continue;
                    }

                    YVideoInfo yVideoInfo = getYVideoInfoFromYVideo(yVideo);
                    // A video is queued only when a playlist exists and conversion gave an info,
                    // and only then is its uuid recorded.
                    if (mYVideoPlayList != null && yVideoInfo != null) {
                        mYVideoPlayList.addToRelatedVideosInfoQueue(yVideoInfo);
                        // Update selectedLists
                        mRelatedVideosSet.add(yVideoInfo.getUuid());
                    }
                }
            } else if (mToolboxRef != null && mToolboxRef.get() != null) {
                // Empty videos list, can try again a few times.
                mCurrentRetryCount++;
                // A retry reuses the saved mStart and mCount but sends the experience name
                // "default" instead of mExperienceName.
                if (mCurrentRetryCount < RELATED_VIDEO_MAX_RETRIES) {
                    // Retry
                    InputOptions inputOptions = InputOptions.builder()
                            .videoUUid(mYVideoPlayList.getSeedVideoInfo().getUuid())
                            .experienceName("default")
                            .build();
                    mRelatedVideosFetchRequest = mNetworkHelper.getRelatedVideos(inputOptions, this,
                            mToolboxRef.get().getVideoInstrumentationListener(), mStart, mCount);
                }
            }
        }
    };

    public void cancelRelatedVideosRequest() {
        // Cancels only the most recent request handle; before any request has been made this does
        // nothing.
        if (mRelatedVideosFetchRequest != null) {
            mRelatedVideosFetchRequest.cancel();
        }
    }

    YVideoSdk getVideoSdk() {
        return YVideoSdk.getInstance();
    }
}
