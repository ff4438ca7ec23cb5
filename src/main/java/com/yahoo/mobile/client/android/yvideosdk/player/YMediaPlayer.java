package com.yahoo.mobile.client.android.yvideosdk.player;

import com.yahoo.mobile.client.android.yvideosdk.callback.YId3MetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.data.BitmapFetchTask;
import com.yahoo.mobile.client.android.yvideosdk.data.HLSSegmentContainer;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * A MediaPlayer has many engines
 */
public interface YMediaPlayer {

    /**
     * Engine names returned by {@link #getEngine()}.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Engine {
        /**
         * Legacy engine
         */
        String EXO_PLAYER = "exoplayer1";
        /**
         * New engine
         */
        String EXO_PLAYER2 = "exoplayer2";
        /**
         * An unknown engine or an engine not yet listed here.
         */
        String UNKNOWN = "unknown";
    }

    /**
     * Get valid AtlasMarkers
     * @return valid atlas markers
     */
    List<String> getAtlasMarkers();

    /*
     * Media Player Utils
     */
    @Engine String getEngine();
    long getCurrentTime();
    /**
     * The ExoPlayer2 implementation returns 0 for an unknown duration. getMaxSeekTime returns the
     * raw value.
     */
    long getDuration();
    long getBufferSize();
    long getMaxSeekTime();
    /**
     * The size is passed unchanged to the surface capture.
     */
    void getCurrentBitmap(BitmapFetchTask.Listener listener, int swfidPixelWidth);

    /*
     * Media Player Controls
     */
    void setAudioLevel(float leftVolume);
    void setId3MetadataListener(YId3MetadataListener id3MetadataListener);

    /**
     * The states are not exclusive. Prepared can hold together with playing, paused or complete,
     * and preparing follows every loading change.
     */
    public interface EngineState {
        /**
         * Check whether the player exists and has not been released.
         *
         * @return true if the player is alive
         */
        boolean inAliveState();

        /**
         * Check whether there is an error.
         *
         * @return true or false, whether there is an error.
         */
        boolean inErrorState();

        /**
         * Check whether the player is in idle state.
         *
         * @return true or false, whether the player is idle.
         */
        boolean inIdleState();

        /**
         * Check whether the player is in initializing.
         *
         * @return true or false, whether the player is intializing.
         */
        boolean inInitializingState();

        /**
         * Check whether the player is in initialized state.
         *
         * @return true or false, whether the player is initialized.
         */
        boolean inInitializedState();

        /**
         * Check whether the player is in preparing state.
         *
         * @return true or false, whether the player is prepaing.
         */
        boolean inPreparingState();

        /**
         * Check whether the player is in prepared state.
         *
         * @return true or false, whether the player is prepared.
         */
        boolean inPreparedState();

        /**
         * Check whether the player is in playing state.
         *
         * @return true or false, whether the player is playing.
         */
        boolean inPlayingState();

        /**
         * Check whether the player is in paused state.
         *
         * @return true or false, whether the player is paused.
         */
        boolean inPausedState();

        /**
         * Check whether the player is in completed state, after it has finished playing a video.
         *
         * @return true or false, whether the player is completed.
         */
        boolean inCompleteState();
    }

    /**
     * Return if {@link YMediaPlayer#seek(long)} or {@link YMediaPlayer#getCurrentTime()} calls can be performed now.
     * @return
     */
    boolean isReadyToSeek();

    /**
     * Return if {@link YMediaPlayer#pause()} calls can be performed now.
     * @return
     */
    boolean isReadyToPause();

    /**
     * Read when setDataSource runs, so they must be set before it to apply to that source.
     */
    void setHlsPlaylist(String masterPlaylist);
    void setHlsMediaPlaylistCache(Map<String, String> mediaPlaylistCache);
    void clearHlsPlaylist();
    void clearHlsMediaPlaylistCache();


    /**
     * Gates for setDataSource and prepareToPlay. An error still allows a new data source, while
     * prepareToPlay needs a successful initialization.
     */
    boolean isReadyToSetDataSource();
    boolean isReadyToPrepareToPlay();

    /**
     * Return if {@link YMediaPlayer#play()} calls can be performed now.
     * @return
     */
    boolean isReadyToPlay();
    boolean isReadyToSetVolume();
    boolean isReleased();
    /**
     * Requires an alive player without error that is prepared, playing, paused or complete.
     */
    boolean isPlaybackReady();
    boolean hasPlaybackBegun();
    long getCurrentIndicatedBitRate();
    long getCurrentObservedBitRate();
    /**
     * Nothing in the ExoPlayer2 implementation assigns this, so the field default is returned.
     */
    long getMaxAllowedBitRate();

    /**
     * Replaces the segment container with a new one and returns the previous one.
     * @return the segment container collected so far
     */
    HLSSegmentContainer flushHLSSegmentContainer();
    /**
     * True when the duration is unset.
     */
    boolean isCurrentVideoLive();

    /*
     * Media Player Utils
     */
    void prepareForViewDetach();

    /*
     * Media Player Controls
     */
    void setFastStart(boolean cachedStart);

    /**
     * A null or empty url is ignored.
     */
    void setDataSource(String url);

    void reset();

    void prepareToPlay(long offsetMs);

    void play();

    void pause();

    void seek(long msec);

    /**
     * After this, listeners are no longer notified and isReleased() returns true until a new data
     * source is set.
     */
    void release();

    EngineState getEngineState();

    PlaybackSurface getPlaybackSurface();

    int getDroppedFrameCount();

    boolean renderedFirstFrame();
}
