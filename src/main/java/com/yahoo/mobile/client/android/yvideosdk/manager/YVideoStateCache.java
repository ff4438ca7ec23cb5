package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.graphics.Bitmap;
import android.support.v4.graphics.BitmapCompat;
import android.text.TextUtils;
import android.util.LruCache;

import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * An LruCache implementation to store and retrieve {@link YVideoState} objects for quick resume functionality. This will
 * store {@link YVideoState} objects. This cache does not store the video itself, but rather it stores the last video position,
 * duration and screen capture bitmap for the last played position of any video. This cache has a limit on the number of bytes
 * of data it can hold. The cache strategy is the default LRU.
 *
 * If you want to use this cache instance as an in-memory cache for the current session, just hold on to a reference to
 * an instance of this class in your code as a singleton, and use it directly.
 *
 * By default each video maps to only one {@link YVideoState} object that represents the last playback state of that video. The
 * mapping in this cache is done by using the video's ID. ONLY in CONTINUOUS-PLAY MODE, videos
 * collectively map to one playlist's ID. In this particular flow, the state cached and retrieved represent the video playback
 * experience for the entire playlist.
 *
 * The cache size is defaulted to {@link YVideoStateCache#DEFAULT_MAX_CACHE_SIZE_BYTES}
 */
public class YVideoStateCache extends LruCache<String, YVideoState> {

    /**
     * Default width cap for the captured bitmap, used by the one-argument cacheVideoState.
     */
    public static final int VIDEO_STATE_BITMAP_MAX_WIDTH = 720;
    /**
     * Measured in the same units sizeOf returns. 8 * 1024 * 1024 = 8,388,608, so with no bitmaps
     * and 256 per entry about 32,768 states fit.
     */
    public static final int DEFAULT_MAX_CACHE_SIZE_BYTES = 8 * 1024 * 1024; // 8MB

    /**
     * Creates a cache with the given maximum size.
     * @param maxSizePoint maxSize of the collection cache in number of bytes.
     */
    public YVideoStateCache(final int maxSizePoint) {
        // LruCache compares this limit with the sum of sizeOf over all entries, not with the entry
        // count.
        super(maxSizePoint);
    }

    /**
     * @see {@link YVideoStateCache#YVideoStateCache(int)}
     */
    public YVideoStateCache() {
        this(DEFAULT_MAX_CACHE_SIZE_BYTES);
    }

    /**
     * Each entry costs 256 plus whatever BitmapCompat.getAllocationByteCount reports for its bitmap. LruCache requires this
     * value to stay the same while the entry is cached, so the bitmap of a cached state must not
     * be swapped.
     */
    @Override
    protected int sizeOf(final String key,
            final YVideoState videoState) {
        // Fixed overhead per entry plus the bytes of the captured bitmap, if any
        int size = 256;
        // A state with no bitmap counts only the fixed 256.
        Bitmap currentBitmap = videoState.getCurrentBitmap();
        if (currentBitmap != null) {
            size += BitmapCompat.getAllocationByteCount(currentBitmap);
        }
        return size;
    }

    /**
     * Method to programmatically save the state of the current video to the cache, using the default max width
     * for the captured bitmap.
     *
     * If continuous play is enabled, this state will be saved against the playlist's ID instead of the video's ID.
     * @param videoToolbox the current {@link YVideoToolbox} video description
     */
    public void cacheVideoState(final YVideoToolbox videoToolbox) {
        cacheVideoState(videoToolbox, VIDEO_STATE_BITMAP_MAX_WIDTH);
    }

    /**
     * Method to programmatically save the state of the current video to the cache.
     *
     * If continuous play is enabled, this state will be saved against the playlist's ID instead of the video's ID.
     * @param videoToolbox the current {@link YVideoToolbox} video description
     * @param maxBitmapWidth The max width of the video capture bitmap to use
     */
    public void cacheVideoState(final YVideoToolbox videoToolbox,
            final int maxBitmapWidth) {

        // In continuous play this is the playlist ID, so every video of that playlist shares one
        // entry.
        String videoId = getPlayListUniqueId(videoToolbox);
        // LruCache rejects null keys with a NullPointerException, so nothing is captured when
        // there is no key.
        if (videoId == null) {
            return;
        }

        // If the capture returns null, any state already cached under this key stays in place.
        YVideoState videoState = videoToolbox.captureVideoState(null, maxBitmapWidth);
        if (videoState != null) {
            // Any existing entry for the key is removed before the new one is added, so the key
            // only ever holds the latest state.
            if (get(videoId) != null) {
                remove(videoId);
            }
            put(videoId, videoState);
        }
    }

    /**
     * Method to programmatically save any type of {@link YVideoState} to the cache. The state is stored under its
     * unique ID; states without a unique ID are ignored.
     *
     * @param videoState A {@link YVideoState} object that needs to be cached.
     */
    public void setState(final YVideoState videoState) {
        // A null state, or one with a null or empty unique ID, is silently ignored.
        if (videoState != null && !TextUtils.isEmpty(videoState.getUniqueId())) {
            if (get(videoState.getUniqueId()) != null) {
                remove(videoState.getUniqueId());
            }
            put(videoState.getUniqueId(), videoState);
        }
    }

    /**
     * Returns the last cached {@link YVideoState} object representing the state of the specified video. If continuous
     * play mode is active, this will return the state of the particular playlist irrespective of what video inside that
     * playlist is currently playing.
     * @param videoToolbox the current video in the player
     * @return {@link YVideoState} object for this video.
     */
    public YVideoState getState(final YVideoToolbox videoToolbox) {
        // Same key rule as cacheVideoState: the playlist ID in continuous play, otherwise the
        // video ID.
        String videoId = getPlayListUniqueId(videoToolbox);
        // A null or empty key returns null without a lookup, because LruCache.get throws on a null
        // key.
        return !TextUtils.isEmpty(videoId) ? get(videoId) : null;
    }

    /**
     * Clears the cache for the current video only, or the entire playlist if continuous play is active.
     * @param videoToolbox The {@link YVideoToolbox} for the currently playing video. This is needed to identify the video in
     * the cache.
     */
    public void clearState(final YVideoToolbox videoToolbox) {

        // Without a usable key this does nothing, because LruCache.remove also throws on a null
        // key.
        String videoId = getPlayListUniqueId(videoToolbox);
        if (!TextUtils.isEmpty(videoId)) {
            remove(videoId);
        }
    }

    /**
     * Returns null when the toolbox or its video info is missing. Otherwise it returns the video
     * ID, which may itself be null or empty.
     */
    protected String getPlayListUniqueId(final YVideoToolbox videoToolbox) {
        String currentVideoId = null;
        if (videoToolbox != null && videoToolbox.getVideoInfo() != null) {
            currentVideoId = videoToolbox.getVideoInfo().getVideoId();
            // The playlist ID replaces the video ID only if every link exists, continuous play is
            // enabled, and the ID is non-empty. Otherwise it falls back to the video ID.
            if (videoToolbox.getContinuousPlayDelegate() != null && videoToolbox
                    .getContinuousPlayDelegate().getVideoPlayList() != null && videoToolbox
                    .getPresentation() != null && videoToolbox.getPresentation()
                    .isContinuousPlayEnabled() && !TextUtils.isEmpty(
                    videoToolbox.getContinuousPlayDelegate().getVideoPlayList().getPlaylistId())) {
                currentVideoId = videoToolbox.getContinuousPlayDelegate().getVideoPlayList()
                        .getPlaylistId();
            }
        }

        return currentVideoId;
    }
}
