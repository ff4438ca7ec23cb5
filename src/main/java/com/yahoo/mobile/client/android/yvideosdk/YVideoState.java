/*
 * Holds a snapshot of one video: its info, optional playlist, content and ad playback sessions, an
 * ad flag and a still image, so the state can be handed between players or saved in an Android
 * Bundle. The static factories reject info without a YVideo by returning null, and pick a subclass
 * by whether an image stash is given: one keeps the image in a YImageStash, the other in a Bitmap
 * field. toBundle writes the keys that fromBundle reads back, and fromBundle always rebuilds the
 * Bitmap-field variant. Getters and setters read through to the video info or to the playback
 * session inside each session state.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.data.BitmapFetchTask;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.List;

/**
 * Public class for representing the currently playing state of a video. The purpose of this
 * class is to allow for transfer of video state information between different {@link YVideoToolbox}
 * instances such that there can be a representation of the playback state when transferring a video
 * from one player to another.
 */
public abstract class YVideoState {
    /**
     * Bundle keys shared by toBundle and the private *FromBundle readers; renaming one stops
     * states saved under the old key from being restored. Only YVideoStateWithBitmap writes the
     * bitmap key, and only when includeBitmap is true.
     */
    private static final String EXTRA_VIDEO_INFO = "YVideostate.video_info";
    private static final String EXTRA_VIDEO_PLAYLIST = "YVideostate.playlist_info";
    private static final String EXTRA_VIDEO_SESSION = "YVideoState.video_session";
    private static final String EXTRA_AD_SESSION = "YVideoState.ad_session";
    private static final String EXTRA_ISAD = "YVideoState.isad";
    private static final String EXTRA_BITMAP = "YVideoState.bitmap";
    private static final String TAG = "YVideoState";

    /**
     * The toolbox unique ID when built by the toolbox factory, 0 from the factories that take no
     * ID, and -1 when restored from a Bundle, because toBundle does not save it.
     */
    private long mPlayerID;
    private YVideoInfo mVideoInfo;
    /**
     * Set in the constructor through YPlayerSessionState.createPlayerSessionState. Every content
     * getter and setter reaches the playback session through this object.
     */
    private YPlayerSessionState mContentSessionState;
    private YPlayerSessionState mAdSessionState;
    private YVideoPlayList mYVideoPlayList;
    /**
     * Saved under EXTRA_ISAD. Bundle.getBoolean yields false when the key is absent, so a Bundle
     * without it restores as content.
     */
    private boolean mIsCurrentStreamAnAd;

    /**
     * Built once per instance. It forwards fetched images to the subclass's setCurrentBitmap,
     * which decides where the image is kept.
     */
    private BitmapFetchTask.Listener mListener;
    public abstract Bitmap getCurrentBitmap();

    /**
     * Package-private and called by mListener when a fetched bitmap arrives.
     */
    abstract void setCurrentBitmap(Bitmap bitmap);

    /**
     * Builds a content session with a null instrumentation state and the given playback values.
     * The streaming URL is taken from mHandleUrl, videoType becomes the event type and
     * publisherAge the publish time. The toolbox's unique ID becomes the player ID; there is no ad
     * session and no playlist, and the stream is not an ad.
     */
    @Deprecated
    public static YVideoState createYVideoState(YVideoToolbox toolbox, String uuid, String videoUrl,
                                                int type, long playPosition, boolean isPlaying,
                                                boolean isComplete, YImageStash imageStash, YAdBreaksManager adBreaksManager,
                                                boolean mIsMute, String mHandleUrl, String playlistId, int duration,
                                                int videoType, String thumbnail, String publisherName, String publisherAge,
                                                String description) {
        YPlayerSessionState playerSessionState = YPlayerSessionState.createPlayerSessionState(
                YVideoInstrumentationSession.createVideoInstrumentationSessionState(null),
                YPlaybackSessionState.createVideoSessionState(
                        playPosition, isPlaying, isComplete,
                        mIsMute));
        YVideo yVideo = YVideo.builder()
                .id(uuid)
                .streamingUrl(mHandleUrl)
                .description(description)
                .publishTime(publisherAge)
                .providerName(publisherName)
                .thumbnailUrl(thumbnail)
                .duration(duration)
                .eventType(videoType)
                .build();

        // type is passed to YVideoInfo.fromYVideo together with the built video.
        YVideoInfo videoInfo = YVideoInfo.fromYVideo(yVideo, type);

        // Goes through the full factory, so a stash yields the stash variant and a null stash
        // yields the Bitmap-field variant.
        return createYVideoState(toolbox.getUniqueID(), videoInfo, playerSessionState, null, false, imageStash, null);
    }

    /**
     * With no session states, no ad flag and no stash, this always yields a YVideoStateWithBitmap
     * with player ID 0, or null when the info or its YVideo is null.
     */
    public static YVideoState createYVideoState(YVideoInfo videoInfo, YVideoPlayList videoPlayList) {
        if (videoInfo != null && videoInfo.getYVideo() != null) {
            return createYVideoState(videoInfo, null, null, false, null, videoPlayList);
        }
        return null;
    }

    public static YVideoState createYVideoState(YVideoInfo videoInfo) {
        if (videoInfo != null && videoInfo.getYVideo() != null) {
            return createYVideoState(videoInfo, null, null, false, null, null);
        }
        return null;
    }

    /**
     * Main factory that every other factory reaches. The null check on the info and its YVideo
     * comes first, so neither subclass is built without a video.
     */
    public static YVideoState createYVideoState(long toolboxID, YVideoInfo videoInfo,
                                                YPlayerSessionState contentYPlayerSessionState, YPlayerSessionState adYPlayerSessionState,
                                                boolean isCurrentStreamAnAd, YImageStash imageStash, YVideoPlayList videoPlayList) {
        if (videoInfo != null && videoInfo.getYVideo() != null) {
            // A non-null stash routes image storage to the stash; otherwise the image lives in a
            // Bitmap field.
            if (imageStash != null) {
                return new YVideoStateWithImageManager(toolboxID, videoInfo, contentYPlayerSessionState,
                        adYPlayerSessionState, isCurrentStreamAnAd, imageStash, videoPlayList);
            } else {
                return new YVideoStateWithBitmap(toolboxID, videoInfo, contentYPlayerSessionState,
                        adYPlayerSessionState, isCurrentStreamAnAd, videoPlayList);
            }
        }
        return null;
    }

    public static YVideoState createYVideoState(YVideoInfo videoInfo,
                                                YPlayerSessionState contentYPlayerSessionState, YPlayerSessionState adYPlayerSessionState,
                                                boolean isCurrentStreamAnAd, YImageStash imageStash, YVideoPlayList videoPlayList) {
        // Player ID 0 marks a state not tied to a toolbox.
        return createYVideoState(0, videoInfo, contentYPlayerSessionState, adYPlayerSessionState, isCurrentStreamAnAd, imageStash, videoPlayList);
    }

    /**
     * This method is deprecated; it builds a state with a fresh content session from the
     * given playback values.
     */
    @Deprecated
    public static YVideoState createYVideoState(YVideoInfo videoInfo, long playPosition, boolean isPlaying,
                                                boolean isComplete, boolean isMute, YImageStash imageStash, YAdBreaksManager adBreaksManager) {

        // No ad session, not an ad, and no playlist. Null is returned when the info or its YVideo
        // is null.
        if (videoInfo != null && videoInfo.getYVideo() != null) {
            return YVideoState.createYVideoState(videoInfo,
                    YPlayerSessionState.createPlayerSessionState(
                            YVideoInstrumentationSession.createVideoInstrumentationSessionState(null),
                            YPlaybackSessionState.createVideoSessionState(
                                    playPosition, isPlaying, isComplete,
                                    isMute)), null, false, imageStash, null);
        }
        return null;
    }

    /**
     * Returns null for a null Bundle or one without video info. Other missing entries come back as
     * null sessions, a null playlist, a null bitmap and a false ad flag.
     */
    public static YVideoState fromBundle(Bundle input) {
        YVideoState output = null;
        if (input != null) {
            YVideoInfo videoInfo = videoInfoFromBundle(input);
            YPlayerSessionState contentPlayerSession = contentSessionFromBundle(input);
            YVideoPlayList videoPlayList = videoPlayListFromBundle(input);
            YPlayerSessionState adPlayerSession = adSessionFromBundle(input);
            Bitmap b = bitmapFromBundle(input);
            boolean isAd = isAdFromBundle(input);
            if (videoInfo != null) {
                // Always the Bitmap-field variant with player ID -1, even when the saved state
                // used a stash. In that case the bitmap is null, because the stash variant never
                // writes one.
                output = new YVideoStateWithBitmap(-1, videoInfo, contentPlayerSession, adPlayerSession, isAd, b, videoPlayList);
            }
        }

        return output;
    }

    /**
     * The base version ignores includeBitmap and never writes the player ID or the image. output
     * must be non-null.
     */
    public void toBundle(Bundle output, boolean includeBitmap) {
        output.putParcelable(EXTRA_VIDEO_INFO, mVideoInfo);
        output.putParcelable(EXTRA_VIDEO_SESSION, this.mContentSessionState);
        output.putParcelable(EXTRA_AD_SESSION, this.mAdSessionState);
        output.putParcelable(EXTRA_VIDEO_PLAYLIST, this.mYVideoPlayList);
        output.putBoolean(EXTRA_ISAD, this.mIsCurrentStreamAnAd);
    }

    /**
     * Private, so only the two nested subclasses can extend it, and only the static factories and
     * fromBundle create instances.
     */
    private YVideoState(long playerID, YVideoInfo videoInfo, YPlayerSessionState contentYPlayerSessionState, YPlayerSessionState adYPlayerSessionState, boolean isCurrentStreamAnAd, YVideoPlayList videoPlayList) {
        mPlayerID = playerID;
        mVideoInfo = videoInfo;
        mYVideoPlayList = videoPlayList;
        // The getters and setters below act on these objects, not on the arguments as passed.
        mContentSessionState = YPlayerSessionState.createPlayerSessionState(contentYPlayerSessionState);
        mAdSessionState = YPlayerSessionState.createPlayerSessionState(adYPlayerSessionState);

        // The anonymous listener holds this instance and calls the subclass's override when a
        // fetch completes.
        mListener = new BitmapFetchTask.Listener() {
            @Override
            public void onBitmapAvailable(Bitmap bitmap) {
                setCurrentBitmap(bitmap);
            }
        };
        mIsCurrentStreamAnAd = isCurrentStreamAnAd;
    }

    /**
     * False when the stored uuid is null. Otherwise true whenever it differs, including when
     * currentUuid is null; for example, stored "a" against null gives true.
     */
    public boolean hasUuidChanged(String currentUuid) {
        return getUuid() != null && !getUuid().equals(currentUuid);
    }

    /**
     * Same rule as hasUuidChanged, applied to the streaming URL.
     */
    public boolean hasUrlChanged(String currentUrl) {
        return getUrl() != null && !getUrl().equals(currentUrl);
    }

    public long getPlayerID() {
        return mPlayerID;
    }

    public YPlayerSessionState getContentSessionState() {
        return mContentSessionState;
    }

    public YPlayerSessionState getAdSessionState() {
        return mAdSessionState;
    }

    public boolean isCurrentStreamAnAd() {
        return mIsCurrentStreamAnAd;
    }

    /**
     * Reads the ad session's playback session; the content counterparts below read
     * mContentSessionState.
     */
    public long getAdPlayPosition() {
        return mAdSessionState.getPlaybackSession().getPlayPosition();
    }

    /**
     * Returns the video play list, if one exists
     *
     * @return returns video play list, or null if no playlist
     */
    public YVideoPlayList getVideoPlayList() {
        return mYVideoPlayList;
    }

    public long getContentPlayPosition() {
        return mContentSessionState.getPlaybackSession().getPlayPosition();
    }

    public boolean getIsContentPlaying() {
        return mContentSessionState.getPlaybackSession().isPlaying();
    }

    public boolean getIsContentComplete() {
        return mContentSessionState.getPlaybackSession().isComplete();
    }

    public boolean getIsContentMute() {
        return mContentSessionState.getPlaybackSession().isMute();
    }

    public boolean isAdPlaying() {
        return mAdSessionState.getPlaybackSession().isPlaying();
    }

    public boolean isAdComplete() {
        return mAdSessionState.getPlaybackSession().isComplete();
    }

    public boolean isAdMute() {
        return mAdSessionState.getPlaybackSession().isMute();
    }

    public BitmapFetchTask.Listener getBitmapListener() {
        return mListener;
    }

    public String getUuid() {
        return mVideoInfo.getUuid();
    }

    public String getUrl() {
        return mVideoInfo.getStreamingUrl();
    }

    public String getId() {
        return mVideoInfo.getVideoId();
    }

    public String getHlsMasterPlaylist() { return mVideoInfo.getYVideo().getHlsMasterPlaylist(); }

    public HashMap getHlsMediaPlaylistCache() { return mVideoInfo.getYVideo().getHlsMediaPlaylistCache(); }

    public String getTitle() {
        return mVideoInfo.getYVideo().getTitle();
    }

    public String getThumbnail() {
        return mVideoInfo.getYVideo().getThumbnailUrl();
    }

    public int getDuration() {
        return mVideoInfo.getYVideo().getDuration();
    }

    public int getVideoType() {
        return mVideoInfo.getYVideo().getEventType();
    }

    public YVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public String getPublisherName() {
        return mVideoInfo.getYVideo().getProviderName();
    }

    public String getPublisherAge() {
        return mVideoInfo.getYVideo().getPublishTime();
    }

    public String getDescription() {
        return mVideoInfo.getYVideo().getDescription();
    }

    public String getPlaylistId() {
        return mVideoInfo.getYVideo().getPlaylistId();
    }

    public String getLiveState() {
        return mVideoInfo.getYVideo().getLiveState();
    }

    public String getRcMode() {
        return mVideoInfo.getYVideo().getRcMode();
    }

    public JsonObject getPlaylistInstrumentation() {
        return mVideoInfo.getYVideo().getPlaylistInstrumentation();
    }

    /**
     * Prefers the playlist's seed video ID, so every state built with the same playlist reports
     * the same ID. Example: own ID "v2" with a seed video "v1" gives "v1"; with no playlist or no
     * seed it gives "v2".
     */
    public String getUniqueId() {
        String data = mVideoInfo.getVideoId();
        if (mYVideoPlayList != null && mYVideoPlayList.getSeedVideoInfo() != null) {
            data = mYVideoPlayList.getSeedVideoInfo().getVideoId();
        }
        return data;
    }

    public List<MarkerMetadata> getSegments() {
        return mVideoInfo.getYVideo().getSegments();
    }

    int getMimetype() {
        return mVideoInfo.getMimeType();
    }

    YAdBreaksManager getAdBreaksManager() {
        return mVideoInfo.getAdBreaksManager();
    }

    /**
     * Each setter changes the playback session in place, so the objects returned by
     * getContentSessionState and getAdSessionState reflect the change.
     */
    public void setContentMute(boolean mute) {
        mContentSessionState.getPlaybackSession().setMute(mute);
    }

    public void setContentPlayPosition(long playPosition) {
        mContentSessionState.getPlaybackSession().setPlayPosition(playPosition);
    }

    public void setContentPlaying(boolean isPlaying) {
        mContentSessionState.getPlaybackSession().setPlaying(isPlaying);
    }

    public void setAdPlayPosition(long playPosition) {
        mAdSessionState.getPlaybackSession().setPlayPosition(playPosition);
    }

    public void setAdPlaying(boolean isPlaying) {
        mAdSessionState.getPlaybackSession().setPlaying(isPlaying);
    }

    public void setAdMute(boolean mute) {
        mAdSessionState.getPlaybackSession().setMute(mute);
    }

    /**
     * Bundle.getParcelable returns null for an absent key, which is the normal case when the
     * bitmap was left out.
     */
    private static Bitmap bitmapFromBundle(Bundle input) {
        return input.getParcelable(EXTRA_BITMAP);
    }

    private static YVideoInfo videoInfoFromBundle(Bundle input) {
        return input.getParcelable(EXTRA_VIDEO_INFO);
    }

    private static YPlayerSessionState contentSessionFromBundle(Bundle input) {
        return input.getParcelable(EXTRA_VIDEO_SESSION);
    }

    private static YPlayerSessionState adSessionFromBundle(Bundle input) {
        return input.getParcelable(EXTRA_AD_SESSION);
    }

    private static boolean isAdFromBundle(Bundle input) {
        return input.getBoolean(EXTRA_ISAD);
    }

    private static YVideoPlayList videoPlayListFromBundle(Bundle input) {
        return input.getParcelable(EXTRA_VIDEO_PLAYLIST);
    }

    /**
     * Keeps the image in the given YImageStash. It inherits the base toBundle, so its image is
     * never written to a Bundle.
     */
    static final class YVideoStateWithImageManager extends YVideoState {
        private YImageStash mImageManager;

        private YVideoStateWithImageManager(long playerID, YVideoInfo videoInfo, YPlayerSessionState contentYPlayerSessionState, YPlayerSessionState adYPlayerSessionState, boolean isCurrentStreamAnAd, YImageStash imageStash, YVideoPlayList videoPlayList) {
            super(playerID, videoInfo, contentYPlayerSessionState, adYPlayerSessionState, isCurrentStreamAnAd, videoPlayList);
            mImageManager = imageStash;
        }

        @Override
        public Bitmap getCurrentBitmap() {
            Log.d(TAG, "getting current bitmap for state");
            return mImageManager.get();
        }

        @Override
        void setCurrentBitmap(Bitmap bitmap) {
            Log.d(TAG, "setting current bitmap for state");
            mImageManager.put(bitmap);
        }
    }

    /**
     * Keeps the image in a field. It is the only variant whose toBundle can write the image.
     */
    static final class YVideoStateWithBitmap extends YVideoState {
        private Bitmap mCurrentBitmap;

        private YVideoStateWithBitmap(long playerID, YVideoInfo videoInfo, YPlayerSessionState contentSession, YPlayerSessionState adSession, boolean isCurrentStreamAnAd, YVideoPlayList videoPlayList) {
            super(playerID, videoInfo, contentSession, adSession, isCurrentStreamAnAd, videoPlayList);
            // No image until the bitmap listener delivers one.
            this.mCurrentBitmap = null;
        }

        private YVideoStateWithBitmap(long playerID, YVideoInfo videoInfo, YPlayerSessionState contentSession, YPlayerSessionState adSession, boolean isCurrentStreamAnAd, Bitmap currentImage, YVideoPlayList videoPlayList) {
            super(playerID, videoInfo, contentSession, adSession, isCurrentStreamAnAd, videoPlayList);
            // Used by fromBundle to restore a saved image, which may be null.
            this.mCurrentBitmap = currentImage;
        }

        @Override
        public Bitmap getCurrentBitmap() {
            return mCurrentBitmap;
        }

        @Override
        void setCurrentBitmap(Bitmap bitmap) {
            Log.d(TAG, "setting current bitmap for state");
            this.mCurrentBitmap = bitmap;
        }

        @Override
        public void toBundle(Bundle output, boolean includeBitmap) {
            super.toBundle(output, includeBitmap);
            // When includeBitmap is false the image is left out, and a state restored by
            // fromBundle starts without one.
            if (includeBitmap) {
                output.putParcelable(EXTRA_BITMAP, mCurrentBitmap);
            }
        }
    }
}
