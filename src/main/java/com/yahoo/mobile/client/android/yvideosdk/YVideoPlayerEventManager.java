/*
 * Turns player, load, scrub and window callbacks into one integer playback status plus a content
 * type, and reports both to an EventListener. Every status change goes through setPlaybackStatus,
 * which dispatches only when the status or the content type has changed and suppression is off.
 * Scrub start turns suppression on. A seek that completes after a scrub, a new load, a fatal error
 * or initialize turns it off again. Metadata, window-state and play-time events pass straight
 * through to the listener without touching the status.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.annotation.SuppressLint;

import com.yahoo.mobile.client.android.yvideosdk.callback.YFrameListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YQoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Map;

class YVideoPlayerEventManager implements YPlaybackEventListener,
        YPlaybackPlayTimeChangedListener, YQoSEventListener, YVideoLoadListener,
        YVideoScrubEventListener,
        WindowStateChangeListener {

    private static final String TAG = YVideoPlayerEventManager.class.getSimpleName();

    private final EventListener mEventListener;
    private final YVideoToolboxWithActivity mVideoToolbox;

    /**
     * Set by setContentType and cleared on every dispatch, so the same status value is still
     * dispatched once when only the content type differs.
     */
    private boolean mContentTypeChanged;
    private String mContentType;
    private int mPlaybackStatus;
    /**
     * While true, setPlaybackStatus ignores every call, so the status stays at the 5 that
     * onScrubStart set just before enabling it.
     */
    private boolean mSuppressPlaybackStatusChanges;

    private YFrameListener mFrameListener;

    interface EventListener {

        void setVideoListener(YVideoListener videoListener);

        void onPlaybackStatusChanged(final int status, final String contentType, final String... message);

        void onPlaybackPositionChanged(final long newPositionMs, final String contentType);

        void onVideoMetadataAvailable(final Map<String, Object> videoMetadata);

        void onWindowStateChanging(final YVideoPlayer.WindowState newWindowState);

        void onWindowStateChanged(final YVideoPlayer.WindowState newWindowState);
    }

    YVideoPlayerEventManager(final EventListener eventListener,
                             final YVideoToolboxWithActivity videoToolbox) {
        this(eventListener, videoToolbox, 0);
    }

    YVideoPlayerEventManager(final EventListener eventListener,
                             final YVideoToolboxWithActivity videoToolbox,
                             final int initialPlaybackStatus) {
        mEventListener = eventListener;
        mVideoToolbox = videoToolbox;
        mPlaybackStatus = initialPlaybackStatus;
    }

    @Override
    public void onInitializing() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        // For an ad stream the content type is left as it was, so status 2 is reported with the
        // previous content type.
        if (!mVideoToolbox.isCurrentStreamAnAd()) {
            setContentType(mVideoToolbox.getContentType());
        }
        setPlaybackStatus(2);
    }

    @Override
    public void onPlaying() {
        Log.d(TAG, "onPlaying");
        // Status 1 comes from onLoadStart; while it holds, play, pause and buffer-start callbacks
        // leave it alone, so prepare, completion, scrub or a fatal error move it on.
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(3);
        }
    }

    @Override
    public void onPaused() {
        Log.d(TAG, "onPaused");
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(4);
        }
    }

    @Override
    public void onSizeAvailable(final long width, final long height) {
    }

    @Override
    public void onFrame() {
        if (mFrameListener != null) {
            mFrameListener.onFrame();
        }
    }

    @Override
    public void onPlayComplete() {
        Log.d(TAG, "onPlayComplete");
        setPlaybackStatus(6);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onLoadStart(final String contentType) {
        Log.d(TAG, "onReplay - " + contentType);
        // Suppression is cleared and the content type stored before the status is set, so status 1
        // is not dropped after an unfinished scrub, and a new content type forces a dispatch even
        // if the status was already 1.
        setSuppressPlaybackStatusChanges(false);
        setContentType(contentType);
        setPlaybackStatus(1);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered() {
        Log.d(TAG, "onPlaybackNonFatalErrorEncountered");
    }

    @Override
    public void onPlaybackFatalErrorEncountered() {
        Log.d(TAG, "onPlaybackFatalErrorEncountered");
        // Without clearing suppression first, an error arriving mid-scrub would be swallowed and
        // the status would stay at 5.
        setSuppressPlaybackStatusChanges(false);
        setPlaybackStatus(-1);
    }

    @Override
    public void onFatalErrorRetry() {

    }

    @Override
    public void onVideoMetadataAvailable(final Map<String, Object> videoMetadata) {
        Log.d(TAG, "onMetadataAvailable");
        mEventListener.onVideoMetadataAvailable(videoMetadata);
    }

    @Override
    public void onBufferStart() {
        Log.d(TAG, "onBufferStart");
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(7);
        }
    }

    @Override
    public void onBufferComplete() {
        Log.d(TAG, "onBufferComplete");
        // Only leaves the 7 that buffer start set; it resolves to 3 or 4 depending on whether the
        // toolbox will play when ready.
        if (mPlaybackStatus == 7) {
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onSeekComplete(final long seekTime) {
        Log.d(TAG, "onSeekComplete to " + seekTime);
        // Only a seek that follows a scrub finds status 5, because suppression froze it there;
        // plain seeks leave the status untouched.
        if (mPlaybackStatus == 5) {
            setSuppressPlaybackStatusChanges(false);
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    @Override
    public void onScrubStart(int newPosition) {
        Log.d(TAG, "onScrubStart at " + newPosition);
        // Status 5 is dispatched before suppression is switched on; in the reverse order the
        // update would be ignored.
        setPlaybackStatus(5);
        setSuppressPlaybackStatusChanges(true);
    }

    @Override
    public void onScrubEnd(int newPosition) {

    }

    @Override
    public void onWindowStateChanging(final YVideoPlayer.WindowState newWindowState) {
        Log.d(TAG, "onWindowStateChanging to " + newWindowState);
        mEventListener.onWindowStateChanging(newWindowState);
    }

    @Override
    public void onWindowStateChanged(final YVideoPlayer.WindowState newWindowState) {
        Log.d(TAG, "onWindowStateChanged to " + newWindowState);
        mEventListener.onWindowStateChanged(newWindowState);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onPlayTimeChanged(final long playTime, final long maxPlayTime) {
        Log.d(TAG, "onPlayTimeChanged playTime=" + playTime + ", maxPlayTime=" + maxPlayTime);
        // Reports the most recently set content type, which is null until a load or a non-ad
        // prepare sets one.
        mEventListener.onPlaybackPositionChanged(playTime, mContentType);
    }

    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    void initialize(final boolean completed) {
        setSuppressPlaybackStatusChanges(false);
        // Suppression is cleared first so the reset is always applied: 6 when completed, otherwise
        // 0.
        setPlaybackStatus(completed ? 6 : 0);
    }

    void setVideoListener(final YVideoListener videoListener) {
        mEventListener.setVideoListener(videoListener);
    }

    void setFrameListener(final YFrameListener frameListener) {
        mFrameListener = frameListener;
    }

    void setPlaybackStatus(final int playbackStatus, final String... options) {
        // Example: with status 3 and an unchanged content type, a call with 3 does nothing, while
        // a call with 4 stores 4 and dispatches; options are only forwarded, never stored.
        final boolean statusChanged = mPlaybackStatus != playbackStatus;
        if (!mSuppressPlaybackStatusChanges && (statusChanged || mContentTypeChanged)) {
            mPlaybackStatus = playbackStatus;
            dispatchPlaybackStatusChanged(options);
        }
    }

    void setContentType(final String contentType) {
        // Null-aware inequality: true when exactly one value is null or both differ, false for
        // null to null; it compares only with the immediately previous value and overwrites any
        // pending flag.
        mContentTypeChanged = (mContentType != null && !mContentType.equals(contentType))
                || (contentType != null && !contentType.equals(mContentType));
        mContentType = contentType;
    }

    void setSuppressPlaybackStatusChanges(final boolean isSuppressing) {
        mSuppressPlaybackStatusChanges = isSuppressing;
    }

    boolean isSuppressingPlaybackStatusChanges() {
        return mSuppressPlaybackStatusChanges;
    }

    String getContentType() {
        return mContentType;
    }

    @SuppressLint("WrongConstant")
    private void dispatchPlaybackStatusChanged(final String... options) {
        Log.d(TAG, "dispatchPlaybackStatusChanged - "
                + YVideoPlaybackStatus.toString(mPlaybackStatus)
                + ", contentType=" + mContentType);
        // The flag is reset on each dispatch so the next identical status is filtered again.
        mContentTypeChanged = false;
        mEventListener.onPlaybackStatusChanged(mPlaybackStatus, mContentType, options);
    }

    private int resolveCurrentPlaybackStatus() {
        // Maps readiness to the same values that onPlaying (3) and onPaused (4) set.
        return mVideoToolbox.getWillPlayWhenReady() ? 3 : 4;
    }

}
