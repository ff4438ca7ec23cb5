/*
 * Holds the list the lightbox shows: one seed video followed by related videos, kept unique and in
 * insertion order. The seed comes either from a toolbox and video passed in, or from a request by
 * uuid. Once a seed exists, related videos are requested over the network if none are held yet.
 * Every change goes to each registered Callback through notifyVideos, which sends nothing until
 * the seed has a title. onDestroy cancels any request still in flight.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayList;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

@LightboxActivityScope
public class LightboxModel {
    /**
     * Page size passed to getRelatedVideos along with the start offset 0.
     */
    private static final int RELATED_VIDEO_REQUEST_COUNT = 20;

    /**
     * Only the value "cont-play" has an effect: related videos are then copied from the toolbox's
     * play list.
     */
    private String mLightboxVideosMode;

    private final LightboxVideoFactory lightboxVideoFactory;

    private YVideo mSeedVideo;

    /**
     * A LinkedHashSet drops a video added twice, by YVideo equality, and keeps the order from the
     * toolbox or the response.
     */
    private final LinkedHashSet<YVideo> mRelatedVideos = new LinkedHashSet<>();

    /**
     * Callbacks are notified in registration order and are never removed.
     */
    private final List<Callback> callbacks = new ArrayList<>();

    // VideoFetch requests
    private YVideoFetchRequest videoFetchRequest, singleVideoRequest;

    private YVideoInstrumentationListener videoInstrumentationListener = null;

    private String mCurrentVideoId; // video to play once the video list has been delivered

    private NetworkHelper mNetworkHelper;

    /**
     * The else branch is taken when either the seed video or the toolbox is null. Work started
     * here may finish after callbacks register; they still receive it because each notifyVideos
     * call sends the full list.
     */
    public LightboxModel(String seedUUID, YVideo seedVideo, YVideoToolbox seedToolbox, LightboxVideoFactory lightboxVideoFactory, String lightboxVideosMode, NetworkHelper networkHelper) {
        mSeedVideo = seedVideo;
        mLightboxVideosMode = lightboxVideosMode;
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.mNetworkHelper = networkHelper;

        // If seeded video and seeded toolbox are present,
        // 1. in "cont-play" mode, take the related videos from the toolbox
        // 2. wait for the seeded video's metadata if its title is missing
        // else
        // 1. load the seeded video using seedUUID
        // 2. then fetch its related videos

        if(seedVideo != null && seedToolbox != null) {
            loadExistingPresentation(seedVideo.getId(), seedToolbox);
        } else {
            loadSeedUuid(seedUUID);
        }
    }

    private void loadSeedUuid(String seedUUID) {
        // Request single video
        InputOptions singleOptions = lightboxVideoFactory.createLightboxInputOptionsObject(YVideo.builder().id(seedUUID).build());

        singleVideoRequest = mNetworkHelper.getVideo(singleOptions, new VideoResponseListener() {
            @Override
            public void handleVideos(List<YVideo> videos) {
                // An empty response keeps the earlier mSeedVideo and requests nothing more.
                if (!videos.isEmpty()) {
                    mSeedVideo = videos.get(0);
                    fetchRelatedVideos();
                }
            }
        }, 0, null);

    }

    private void loadExistingPresentation(final String seedId, final YVideoToolbox seedToolbox) {
        if(!TextUtils.isEmpty(mLightboxVideosMode) && "cont-play".equals(mLightboxVideosMode)) {
            extractToolboxRelatedVideos(seedToolbox);
        }
        // Passed later to the related-videos request, so that request reports to the seed
        // toolbox's listener.
        videoInstrumentationListener = seedToolbox.getVideoInstrumentationListener();
        // A null or empty title starts the wait. The metadata is looked up by seedId in the delivered
        // map.
        if(mSeedVideo != null && TextUtils.isEmpty(mSeedVideo.getTitle())) {
            // The listener removes itself after the first metadata delivery, even if that map
            // lacks seedId, so later deliveries are ignored.
            seedToolbox.setVideoLoadListener(new YVideoLoadListener() {
                @Override
                public void onLoadStart(String s) {
                }

                @Override
                public void onVideoMetadataAvailable(Map<String, Object> map) {
                    Object videoInfo = map.get(seedId);
                    // Only a YVideoInfo entry replaces the seed; any other value or a missing key
                    // leaves it untitled, and notifyVideos stays silent.
                    if (videoInfo instanceof YVideoInfo) {
                        mSeedVideo = ((YVideoInfo) videoInfo).getYVideo();
                        fetchRelatedVideos();
                    }
                    seedToolbox.setVideoLoadListener(null);
                }
            });
        }
    }

    private void extractToolboxRelatedVideos(YVideoToolbox mYvideotoolbox) {
        if(mYvideotoolbox != null && mYvideotoolbox.getContinuousPlayDelegate() != null
                && mYvideotoolbox.getContinuousPlayDelegate().getVideoPlayList() != null) {

            YVideoPlayList yVideoPlayList = mYvideotoolbox.getContinuousPlayDelegate().getVideoPlayList();
            List<YVideoInfo> relatedVideoCombinedQueue = new ArrayList<>();
            // History is added before the queue, so videos already played come first in the
            // related list.
            relatedVideoCombinedQueue.addAll(yVideoPlayList.getRelatedVideoHistory());
            relatedVideoCombinedQueue.addAll(yVideoPlayList.getRelatedVideoQueue());
            if(relatedVideoCombinedQueue != null) {
                List<YVideo> yVideosList = new ArrayList<>();
                for(YVideoInfo yVideoInfo : relatedVideoCombinedQueue) {
                    yVideosList.add(yVideoInfo.getYVideo());
                }
                mRelatedVideos.addAll(yVideosList);
                // The play list's current video id is stored, to be sent once as
                // onPlayCurrentVideo.
                mCurrentVideoId = yVideoPlayList.getCurrentVideo().getVideoId();
                // If the seed has no title yet, or no callback is registered, this call sends
                // nothing.
                notifyVideos();
            }
        }
    }

    /**
     * Called on every resume. It always notifies first, then requests only when no related videos
     * are held and a seed exists, cancelling any pending request first. Example: resuming with 12
     * related videos held sends the 13-item list and makes no request.
     */
    public void fetchRelatedVideos() {
        notifyVideos();
        if (mRelatedVideos.isEmpty() && mSeedVideo != null) {
            if (videoFetchRequest != null) {
                videoFetchRequest.cancel();
            }

            InputOptions options = lightboxVideoFactory.createLightboxInputOptionsObject(mSeedVideo);
            videoFetchRequest = mNetworkHelper.getRelatedVideos(options, new VideoResponseListener() {
                @Override
                public void handleVideos(List<YVideo> videos) {
                    // Results join the set, with duplicates dropped, and the updated list is sent.
                    mRelatedVideos.addAll(videos);
                    notifyVideos();
                }
            }, videoInstrumentationListener, 0, RELATED_VIDEO_REQUEST_COUNT);
        }
    }

    /**
     * Returns a new list on each call, with the seed at index 0 and related videos after it.
     */
    public List<YVideo> getVideos() {
        List<YVideo> videos = new ArrayList<>();
        videos.add(mSeedVideo);
        videos.addAll(mRelatedVideos);
        return videos;
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void onDestroy() {
        if (videoFetchRequest != null) {
            videoFetchRequest.cancel();
        }
        if (singleVideoRequest != null) {
            singleVideoRequest.cancel();
        }
    }

    private void notifyVideos() {
        if (mSeedVideo != null && !TextUtils.isEmpty(mSeedVideo.getTitle())) {
            List<YVideo> validVideos = getValidVideos();
            // With no callbacks the reset below is skipped, so mCurrentVideoId waits for the first
            // notify after a callback registers.
            if (!callbacks.isEmpty()) {
                for (Callback callback : callbacks) {
                    callback.onVideosUpdated(validVideos);
                    // Every callback receives the same current id before it is cleared.
                    if(mCurrentVideoId != null) {
                        callback.onPlayCurrentVideo(mCurrentVideoId);
                    }
                }
                // reset mCurrentVideoId to avoid replaying again
                mCurrentVideoId = null;
            }
        }
    }

    private List<YVideo> getValidVideos() {
        return getVideos();
    }

    /**
     * Leaves the video list unchanged; it only passes the id to every callback.
     */
    public void playNextVideo(String videoId) {
        for (Callback callback : callbacks) {
            callback.onPlayNextVideo(videoId);
        }
    }

    public interface Callback {
        void onVideosUpdated(List<YVideo> videos);

        void onPlayNextVideo(String videoId);

        void onPlayCurrentVideo(String videoId);
    }

}
