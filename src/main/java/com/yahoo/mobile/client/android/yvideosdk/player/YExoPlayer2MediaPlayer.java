/*
 * Adapts the superclass's ExoPlayer 2 `player` to the YMediaPlayer interface. It turns engine
 * callbacks into playback, QoS, caption, bitrate and track-switch listener events.
 * onPlayerStateChanged is the core: the per-source flags (prepared, buffering, seeking, playback
 * begun) decide which events a player state change fires. An inner engine-state object tracks the
 * lifecycle setDataSource, prepareToPlay, play/pause/seek, then reset or release, and answers the
 * isReadyTo* queries from that code plus the live player state. The HLS segment container is
 * created by setDataSource and fed by the buffering and bandwidth callbacks, so setDataSource must
 * run before those callbacks arrive.
 */
package com.yahoo.mobile.client.android.yvideosdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.Format;
import com.yahoo.android.abr.AbrReport;
import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.callback.YBitRateChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YClosedCaptionsEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YExoPlayerPlaybackErrorListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YId3MetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YQoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YSwitchManagerListener;
import com.yahoo.mobile.client.android.yvideosdk.data.BitmapFetchTask;
import com.yahoo.mobile.client.android.yvideosdk.data.HLSSegmentContainer;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YExoPlayer2MediaPlayer extends YSimpleExoplayer implements TextRenderer.Output, YMediaPlayer {

    private static final String TAG = YExoPlayer2MediaPlayer.class.getSimpleName();
    /**
     * Passed as all three buffer durations by the shorter constructor; what -1 means is decided by
     * the superclass.
     */
    private static final int IGNORE_CONFIG_OVERRIDES = -1;
    /**
     * Lifecycle codes held by ExoPlayerEngineState. Its setState fires onInitializing,
     * onInitialized or onPlaybackNonFatalErrorEncountered on entering the matching code, and marks
     * the player released on entering ENG_STATE_RELEASED.
     */
    private static final int ENG_STATE_NOT_INITIALIZED = -1;
    private static final int ENG_STATE_INITIALIZING = 0;
    private static final int ENG_STATE_INITIALIZED = 1;
    private static final int ENG_STATE_ERROR = 2;
    private static final int ENG_STATE_RELEASED = 3;

    private YPlaybackEventListener mPlaybackEventListener;
    private YClosedCaptionsEventListener mClosedCaptionsEventListener;
    private YExoPlayerPlaybackErrorListener mInstrumentationListener;
    private YQoSEventListener mQosEventListener;
    private YBitRateChangedListener mBitRateChangedListener;
    private YSwitchManagerListener mSwitchManagerListener;

    private AbrReport abrAnalytics;
    private ExoPlayerEngineState mEngineState;
    /**
     * Collects buffering and segment-download samples for the current source. It is null until the
     * first setDataSource, then replaced by each setDataSource and each flushHLSSegmentContainer.
     */
    private HLSSegmentContainer mSegmentContainer;
    /**
     * Set on the first READY after a source is set and cleared by setDataSource; it gates the
     * one-time onPrepared and feeds inPreparedState.
     */
    private boolean mIsPrepared;
    /**
     * Mirrors the latest onLoadingChanged value; read by inPreparingState.
     */
    private boolean mIsPreparing;
    /**
     * True between onBufferStart and its matching onBufferComplete, so repeated BUFFERING reports
     * during one stall give a single pair.
     */
    private boolean mIsBuffering;
    /**
     * Set by seek and cleared by the next READY, which reports onSeekComplete.
     */
    private boolean mIsSeeking;
    /**
     * Set only by setState(ENG_STATE_RELEASED) and cleared by setDataSource; inAliveState and
     * isReleased read it.
     */
    private boolean mIsMediaPlayerReleased;
    /**
     * Set on the first READY with playWhenReady true; stall and pause events are held back until
     * then.
     */
    private boolean mPlaybackHasBegun;
    private boolean mPrepareForViewDetach;
    /**
     * Read only by setDataSource, so a change applies from the next source.
     */
    private boolean mFastStart;
    /**
     * Sum of dropped frames since the last setDataSource, which resets it to 0.
     */
    private int mDroppedFramesCount;
    /**
     * Reported by getMaxAllowedBitRate and sent with every bandwidth sample to the segment
     * container.
     */
    protected long maxAllowedBitrate;

    /**
     * Leaves mEngineState and the listeners null; methods that read mEngineState need one of the
     * other constructors.
     */
    YExoPlayer2MediaPlayer() {}

    public YExoPlayer2MediaPlayer(final Context context,
                                  final PlaybackSurface playbackSurface,
                                  final YExoPlayerPlaybackErrorListener instrumentationListener,
                                  final YClosedCaptionsEventListener closedCaptionsEventListener,
                                  final YPlaybackEventListener playbackEventListener,
                                  final YQoSEventListener qosEventListener,
                                  final YBitRateChangedListener bitRateChangedListener,
                                  final YSwitchManagerListener switchManagerListener,
                                  final String userAgent,
                                  final Map<String, String> httpHeaders)
    {
        // Uses IGNORE_CONFIG_OVERRIDES for the min buffer, max buffer and buffer-for-playback
        // durations.
        this(context,
                playbackSurface,
                instrumentationListener,
                closedCaptionsEventListener,
                playbackEventListener,
                qosEventListener,
                bitRateChangedListener,
                switchManagerListener,
                userAgent,
                httpHeaders,
                IGNORE_CONFIG_OVERRIDES,
                IGNORE_CONFIG_OVERRIDES,
                IGNORE_CONFIG_OVERRIDES);
    }

    public YExoPlayer2MediaPlayer(final Context context,
                                  final PlaybackSurface playbackSurface,
                                  final YExoPlayerPlaybackErrorListener instrumentationListener,
                                  final YClosedCaptionsEventListener closedCaptionsEventListener,
                                  final YPlaybackEventListener playbackEventListener,
                                  final YQoSEventListener qosEventListener,
                                  final YBitRateChangedListener bitRateChangedListener,
                                  final YSwitchManagerListener switchManagerListener,
                                  final String userAgent,
                                  final Map<String, String> httpHeaders,
                                  final int minBufferMs,
                                  final int maxBufferMs,
                                  final int bufferForPlaybackMs)
    {
        // The superclass builds `player`, which setTextOutput below needs.
        super(context, playbackSurface, userAgent, httpHeaders, minBufferMs, maxBufferMs, bufferForPlaybackMs);
        // Starts at ENG_STATE_NOT_INITIALIZED without a listener callback, because setState is not
        // called.
        mEngineState = new ExoPlayerEngineState();

        mInstrumentationListener = instrumentationListener;
        mClosedCaptionsEventListener = closedCaptionsEventListener;
        mPlaybackEventListener = playbackEventListener;
        mQosEventListener = qosEventListener;
        mBitRateChangedListener = bitRateChangedListener;
        mSwitchManagerListener = switchManagerListener;

        // Routes subtitle cues to onCues; the cast selects this class's TextRenderer.Output role.
        player.setTextOutput((TextRenderer.Output) this);
    }

    public void setClosedCaptionsEventListener(final YClosedCaptionsEventListener closedCaptionsEventListener) {
        mClosedCaptionsEventListener = closedCaptionsEventListener;
    }

    @Override
    public void onDroppedFrames(final int count, final long elapsedMs) {
        super.onDroppedFrames(count, elapsedMs);
        mDroppedFramesCount += count;
    }

    /**
     * Does nothing: this engine does not keep an ID3 metadata listener.
     */
    @Override
    public void setId3MetadataListener(final YId3MetadataListener id3MetadataListener) {
    }

    @Override
    public int getDroppedFrameCount() {
        return mDroppedFramesCount;
    }

    @Override
    protected PlaybackSurface.Listener createSurfaceListener()
    {
        // Attaches each created surface to the player, calls blockingClearSurface once it is
        // destroyed, and turns each surface update into an onFrame event for the playback
        // listener.
        return new PlaybackSurface.Listener() {
            @Override public void onSurfaceCreated(final Surface surface) {
                setSurface(surface);
            }
            @Override public void onSurfaceWillBeDestroyed(final Surface surface) {}
            @Override public void onSurfaceDestroyed(final Surface surface) {
                blockingClearSurface();
            }
            @Override public void onSurfaceUpdated(final Surface surface) {
                onFrame();
            }
            @Override public void onValidityChanged(final boolean valid) {}
        };
    }

    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState)
    {
        super.onPlayerStateChanged(playWhenReady, playbackState);

        Log.d(TAG, "playwhenready: " + playWhenReady + "; playbackState: " + playbackState);
        switch(playbackState) {
            case 2: // buffering
                // A stall is reported only while playback is requested and has already begun, so
                // initial loading and buffering while paused stay silent.
                if(playWhenReady) {
                    if (mPlaybackHasBegun && !mIsBuffering) {
                        mIsBuffering = true;
                        if (mQosEventListener != null) {
                            mQosEventListener.onBufferStart();
                        }
                        // No null check, so this needs a source set by setDataSource.
                        mSegmentContainer.onBufferStart();
                    }
                }
                break;
            case 4: // ended
                if (mPlaybackEventListener != null) {
                    mPlaybackEventListener.onPlayComplete();
                }
                break;
            case 1: // idle
                if (mPlaybackEventListener != null) {
                    mPlaybackEventListener.onIdle();
                }
                break;
            case 3: // ready
                // Closes the stall opened above. For example, BUFFERING then READY with play
                // requested after playback began gives one onBufferStart and one onBufferComplete.
                if (mPlaybackHasBegun && mIsBuffering) {
                    mIsBuffering = false;
                    if (mQosEventListener != null) {
                        mQosEventListener.onBufferComplete();
                    }
                    mSegmentContainer.onBufferComplete();
                }

                // A READY after seek finishes the seek and reports the position, or 0 in the error
                // state. When paused, the break ends handling, so neither onPrepared nor onPaused
                // fires; without a QoS listener the code falls through.
                if (mIsSeeking) {
                    mIsSeeking = false;
                    if (mQosEventListener != null) {
                        mQosEventListener.onSeekComplete(mEngineState.inErrorState() ? 0 : player.getCurrentPosition());

                        if (!playWhenReady) {
                            break;
                        }
                    }
                }

                // On the first READY for a source, captions are announced as available and
                // onPrepared fires once. If play is not requested, handling stops here, so the
                // prepared frame is not followed by onPaused.
                if (!mIsPrepared) {
                    mIsPrepared = true;
                    if (mClosedCaptionsEventListener != null) {
                        mClosedCaptionsEventListener.onClosedCaptionsAvailable(true);
                    }
                    if (mPlaybackEventListener != null) {
                        mPlaybackEventListener.onPrepared();
                    }
                    if (!playWhenReady) {
                        break;
                    }
                }

                // Every READY with play requested fires onPlaying, not only the first one.
                if (playWhenReady) {
                    if (!mPlaybackHasBegun) {
                        mPlaybackHasBegun = true;
                    }
                    if (mPlaybackEventListener != null) {
                        mPlaybackEventListener.onPlaying();
                    }
                } else {
                    if (mPlaybackHasBegun && mPlaybackEventListener != null) { // Hide the "paused" for first frame.
                        mPlaybackEventListener.onPaused();
                    }
                }
                break;
            default:
                // Any other state value is only logged.
                Log.w(TAG, "Unknown State: " + playbackState);
                break;
        }
    }

    @Override
    public void onLoadingChanged(final boolean isLoading) {
        super.onLoadingChanged(isLoading);
        // onPreparing fires each time loading starts, not only during the first prepare.
        mIsPreparing = isLoading;
        if (isLoading && mPlaybackEventListener != null) {
            mPlaybackEventListener.onPreparing();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);

        if (mPlaybackEventListener != null) {
            // Height is passed before width.
            mPlaybackEventListener.onSizeAvailable(height, width);
        }
    }

    @Override
    public void onDownstreamFormatChanged(final int trackType, final Format videoFormat, final int trackSelectionReason, final Object trackSelectionData, final long mediaTimeMs)
    {
        // `this.videoFormat` is the field and `videoFormat` is the new-format parameter. The old
        // bitrate is read before the superclass handles the change, so a switch from 800000 to
        // 1500000 reports (1500000, 800000); with no earlier format the old value is 0.
        int currentBitrate = this.videoFormat == null ? 0 : this.videoFormat.bitrate;
        // trackSelectionData is forwarded as null, not as received.
        super.onDownstreamFormatChanged(trackType, videoFormat, trackSelectionReason, null, mediaTimeMs);
        if(mBitRateChangedListener != null) {
            mBitRateChangedListener.onBitRateChanged(videoFormat.bitrate, currentBitrate);
        }
    }

    @Override
    public void onBandwidthSample(final int elapsedMs, final long bytes, final long bitsPerSecond) {
        super.onBandwidthSample(elapsedMs, bytes, bitsPerSecond);

        // The representation is the bitrate of the player's current video format, or 0 without a
        // player or format. It is sent with the estimate and the cap as one segment sample.
        int currentRepresentation = 0;
        if (player != null && player.getVideoFormat() != null) {
            currentRepresentation = player.getVideoFormat().bitrate;
        }
        mSegmentContainer.onSegmentDownloaded(currentRepresentation, estimatedBitrate, elapsedMs, maxAllowedBitrate);
    }

    @Override
    public void prepareForViewDetach() {
        mPrepareForViewDetach = true;
        // Asks the playback surface to keep itself for reuse when its view detaches.
        getPlaybackSurface().reuseOnDetach();
    }

    @Override
    public void setFastStart(final boolean fastStart) {
        mFastStart = fastStart;
    }

    @Override
    public void setHlsPlaylist(final String masterPlaylist) {
        // Kept in a superclass field and handed to setSrc by the next setDataSource;
        // clearHlsPlaylist nulls it.
        mInitialLocalMasterPlaylist = masterPlaylist;
    }

    @Override
    public void setHlsMediaPlaylistCache(final Map<String, String> mediaPlaylistCache) {
        // Handed to setSrc by the next setDataSource; clearHlsMediaPlaylistCache nulls it.
        mLocalMediaPlaylistCache = mediaPlaylistCache;
    }

    @Override
    public void clearHlsPlaylist() {
        mInitialLocalMasterPlaylist = null;
    }

    @Override
    public void clearHlsMediaPlaylistCache() {
        mLocalMediaPlaylistCache = null;
    }

    @Override
    public void setDataSource(final String url) {
        // A null or empty URL is ignored: no state change, no reset, no listener call.
        if (!TextUtils.isEmpty(url)) {
            Log.d(TAG, "url: " + url);
            mEngineState.setState(ENG_STATE_INITIALIZING);
            // A new container keeps samples from the previous source out of this one.
            mSegmentContainer = new HLSSegmentContainer();
            // Stops and rewinds with play off, so the new source starts at 0 and waits for play().
            player.stop();

            player.seekTo(0L);
            player.setPlayWhenReady(false);

            // Per-source flags return to their start values; mIsPreparing is left to
            // onLoadingChanged.
            mPlaybackHasBegun = false;
            mIsPrepared = false;
            mIsBuffering = false;
            mIsSeeking = false;
            mIsMediaPlayerReleased = false;
            mPrepareForViewDetach = false;
            mDroppedFramesCount = 0;

            // An IllegalStateException from setSrc fires onPlaybackFatalErrorEncountered and moves
            // to ENG_STATE_ERROR, so isReadyToPrepareToPlay stays false.
            try {
                setSrc(url, mFastStart, mInitialLocalMasterPlaylist, mLocalMediaPlaylistCache);
                mEngineState.setState(ENG_STATE_INITIALIZED);
            } catch (final IllegalStateException e) {
                if (mPlaybackEventListener != null) {
                    mPlaybackEventListener.onPlaybackFatalErrorEncountered();
                }
                mEngineState.setState(ENG_STATE_ERROR);
            }
        }
    }

    @Override
    public void prepareToPlay(final long offsetMs)
    {
        Log.d(TAG, "prepareToPlay: " + offsetMs);
        // Meant for the INITIALIZED state that isReadyToPrepareToPlay checks; the superclass
        // prepare step runs before the player is given mMediaSource.
        prepare(offsetMs);
        player.prepare(mMediaSource);
    }

    @Override
    public void play()
    {
        Log.d(TAG, "play");
        // Only requests playback; onPlaying follows when the player reports READY.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause()
    {
        Log.d(TAG, "pause");
        player.setPlayWhenReady(false);
    }

    @Override
    public void seek(final long msec)
    {
        Log.d(TAG, "seek to " + msec);
        player.seekTo(msec);
        // Seeking to 0 from the ended state (4) is not reported as a seek.
        final boolean willSeek = player.getPlaybackState() != 4 || msec != 0;
        // The matching onSeekComplete comes from the next READY in onPlayerStateChanged.
        if (willSeek) {
            mIsSeeking = true;
            if (mQosEventListener != null) {
                mQosEventListener.onSeekStart();
            }
        }
    }

    @Override
    public void reset()
    {
        Log.d(TAG, "reset");
        // Returns to NOT_INITIALIZED without a callback; the per-source flags keep their values
        // until the next setDataSource.
        player.stop();
        mEngineState.setState(ENG_STATE_NOT_INITIALIZED);
    }

    @Override
    public void release()
    {
        Log.d(TAG, "release");
        // The RELEASED state sets mIsMediaPlayerReleased, so inAliveState turns false. The
        // listener references are then dropped, so later engine callbacks notify no one.
        super.releasePlayer();
        mEngineState.setState(ENG_STATE_RELEASED);
        mPlaybackEventListener = null;
        mQosEventListener = null;
        mBitRateChangedListener = null;
        mSwitchManagerListener = null;
        mClosedCaptionsEventListener = null;
        mInstrumentationListener = null;
    }

    @Override
    public long getCurrentTime() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // -9223372036854775807L marks an unset duration
        return player.getDuration() == -9223372036854775807L ? 0 : player.getDuration();
    }

    @Override
    public long getBufferSize() {
        // Buffered position minus current position, in ms; for example, buffered 15000 at 12000
        // gives 3000.
        return player.getBufferedPosition() - player.getCurrentPosition();
    }

    @Override
    public long getMaxSeekTime() {
        // Unlike getDuration, the raw value is returned, including the unset marker.
        return player.getDuration();
    }

    @Override
    public long getCurrentIndicatedBitRate() {
        // 0 until the superclass has a video format.
        return videoFormat == null ? 0 : videoFormat.bitrate;

    }

    @Override
    public long getCurrentObservedBitRate() {
        return getEstimatedBitrate();
    }

    @Override
    public long getMaxAllowedBitRate() {
        return maxAllowedBitrate;
    }

    @Override
    public void setAudioLevel(final float leftVolume)
    {
        // One level is applied to the whole player; only the left value is taken.
        player.setVolume(leftVolume);
    }

    @Override
    public void getCurrentBitmap(final BitmapFetchTask.Listener listener, final int size)
    {
        // Asynchronous: the listener gets the bitmap from the surface's capture callback, not as a
        // return value.
        getPlaybackSurface().captureCurrentBitmap(new PlaybackSurface.BitmapCapture() {
            @Override
            public void onBitmapCaptured(final Bitmap bitmap) {
                listener.onBitmapAvailable(bitmap);
            }
        }, size, false);
    }

    @Override
    public boolean isReadyToSetDataSource() {
        // A new source may be set while alive and not loading; during a load reported by
        // onLoadingChanged(true) this is false.
        return mEngineState.inAliveState() && !mEngineState.inPreparingState();
    }

    @Override
    public boolean isReadyToPrepareToPlay() {
        // True only after setSrc succeeded and before reset, release or an error moves the code
        // on.
        return mEngineState.inInitializedState();
    }

    @Override
    public boolean isReadyToPause() {
        // Pause, play, seek and volume all share isPlaybackReady.
        return isPlaybackReady();
    }

    @Override
    public boolean isReadyToPlay() {
        return isPlaybackReady();
    }

    @Override
    public boolean isReadyToSeek() {
        return isPlaybackReady();
    }

    @Override
    public boolean isReadyToSetVolume() {
        return isPlaybackReady();
    }

    @Override
    public boolean isReleased() {
        return mIsMediaPlayerReleased;
    }

    @Override
    public boolean isPlaybackReady() {
        // Requires alive, not ERROR, and prepared or a READY, BUFFERING or ENDED player state.
        // Because mIsPrepared lasts until the next setDataSource, a prepared source counts as
        // ready even while the player is idle.
        return mEngineState.inAliveState()
                && !mEngineState.inErrorState()
                && (mEngineState.inPreparedState()
                || mEngineState.inPlayingState()
                || mEngineState.inPausedState()
                || mEngineState.inCompleteState());
    }

    @Override
    public boolean hasPlaybackBegun() {
        return mPlaybackHasBegun;
    }

    @Override
    public boolean renderedFirstFrame() {
        return renderedFirstFrame;
    }

    @Override
    public boolean isCurrentVideoLive() {
        // an unset duration (-9223372036854775807L) means a live stream
        return player.getDuration() == -9223372036854775807L;
    }

    @Override
    @YMediaPlayer.Engine
    public String getEngine() {
        return Engine.EXO_PLAYER2;
    }

    @Override
    public YMediaPlayer.EngineState getEngineState() {
        return mEngineState;
    }

    @Override
    public HLSSegmentContainer flushHLSSegmentContainer()
    {
        // Hands back everything collected so far and starts a fresh container, so each sample
        // lands in exactly one flushed container.
        HLSSegmentContainer copy = mSegmentContainer;
        mSegmentContainer = new HLSSegmentContainer();
        return copy;
    }

    @Override
    public List<String> getAtlasMarkers()
    {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    protected void onFrame()
    {
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onFrame();
        }
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error)
    {
        // Logs the error under code 8 with a detail string, then moves to ENG_STATE_ERROR. This
        // fires onPlaybackNonFatalErrorEncountered and keeps isPlaybackReady false until
        // setDataSource moves the state on.
        super.onPlayerError(error);
        if (mInstrumentationListener != null) {
            final String detailedErrorMessage = ErrorCodeUtils.createErrorString(error);
            mInstrumentationListener.logExoPlayerPlaybackError(8, detailedErrorMessage);
        }
        mEngineState.setState(ENG_STATE_ERROR);
    }

    ///region ------------------------------------------------------------------------------------ TextRenderer.Output
    @Override
    public void onCues(final List<com.google.android.exoplayer2.text.Cue> cues)
    {
        // Null cue lists are dropped; an empty list (a cue has ended) clears the captions. Each
        // cue is rebuilt into a new list, so the listener holds objects separate from the player's.
        if (cues != null) {
            final List<com.google.android.exoplayer2.text.Cue> copiedCues = new ArrayList<>();
            for (final com.google.android.exoplayer2.text.Cue cue : cues) {
                copiedCues.add(new com.google.android.exoplayer2.text.Cue(cue.text,
                        cue.textAlignment,
                        cue.line,
                        cue.lineType,
                        cue.lineAnchor,
                        cue.position,
                        cue.positionAnchor,
                        cue.size));
            }

            if (mClosedCaptionsEventListener != null) {
                mClosedCaptionsEventListener.onCaptions(copiedCues);
            }
        }
    }
    ///endregion

    @Override
    public void onSelectedTrackUpdated(final AbrReport abrReport) {
        // The superclass handles the report before the switch-manager listener gets it.
        super.onSelectedTrackUpdated(abrReport);

        if (mSwitchManagerListener != null) {
            mSwitchManagerListener.onSelectedTrackUpdated(abrReport);
        }
    }

    /**
     * Combines the stored lifecycle code with the outer flags and the live player state. Only some
     * queries read `state`, so answers can overlap: after play starts, inInitializedState and
     * inPlayingState are both true, because nothing moves the code off INITIALIZED.
     */
    protected class ExoPlayerEngineState implements YMediaPlayer.EngineState {

        private int state;

        ExoPlayerEngineState() {
            this.state = ENG_STATE_NOT_INITIALIZED;
        }

        @Override
        public boolean inAliveState() {
            // Alive means a player exists and no release has been recorded.
            return player != null && !mIsMediaPlayerReleased;
        }

        @Override
        public boolean inErrorState() {
            return state == ENG_STATE_ERROR;
        }

        @Override
        public boolean inIdleState() {
            return player.getPlaybackState() == 1;
        }

        @Override
        public boolean inInitializingState() {
            return state == ENG_STATE_INITIALIZING;
        }

        @Override
        public boolean inInitializedState() {
            return state == ENG_STATE_INITIALIZED;
        }

        @Override
        public boolean inPreparingState() {
            return mIsPreparing;
        }

        @Override
        public boolean inPreparedState() {
            return mIsPrepared;
        }

        @Override
        public boolean inPlayingState() {
            // Playing includes buffering while play is requested.
            return player.getPlayWhenReady() && (player.getPlaybackState() == 3 || player.getPlaybackState() == 2);
        }

        @Override
        public boolean inPausedState() {
            // Paused is READY or BUFFERING with play off, so a source that was prepared but never
            // played also counts.
            return !player.getPlayWhenReady() && (player.getPlaybackState() == 3 || player.getPlaybackState() == 2);
        }

        @Override
        public boolean inCompleteState() {
            return player.getPlaybackState() == 4;
        }

        private void setState(final int newState) {
            // Setting the current code again does nothing; for example, two player errors in a row
            // give one onPlaybackNonFatalErrorEncountered.
            if (this.state == newState) {
                return;
            }

            this.state = newState;
            switch (state) {
                case ENG_STATE_NOT_INITIALIZED:
                    break;
                case ENG_STATE_INITIALIZING:
                    if (mPlaybackEventListener != null) {
                        mPlaybackEventListener.onInitializing();
                    }
                    break;
                case ENG_STATE_INITIALIZED:
                    if (mPlaybackEventListener != null) {
                        mPlaybackEventListener.onInitialized();
                    }
                    break;
                case ENG_STATE_ERROR:
                    if (mPlaybackEventListener != null) {
                        mPlaybackEventListener.onPlaybackNonFatalErrorEncountered();
                    }
                    break;
                case ENG_STATE_RELEASED:
                    mIsMediaPlayerReleased = true;
                    break;
                default:
                    // An unknown code is still stored before it is logged.
                    Log.d(TAG, String.format("Unsupported state=%d in setState()", newState));
                    break;
            }

        }

        @Override
        public String toString() {
            return super.toString() + ": " + this.state;
        }
    }

}
