/*
 * Empty implementation of every ExoPlayer, bandwidth, subtitle and track-update listener interface
 * the player layer hooks into. One object can therefore be registered with all of them, and a
 * subclass overrides only the callbacks it needs. Every method body is empty, so nothing is
 * recorded or forwarded unless a subclass does so.
 */
package com.yahoo.mobile.client.android.yvideosdk.player;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.yahoo.android.abr.AbrReport;
import com.yahoo.android.abr.TrackUpdateListener;

import java.io.IOException;
import java.util.List;

/**
 * Several interfaces declare similarly named callbacks, so a few names appear twice with different
 * parameters. onLoadError serves both adaptive and extractor sources, and onRenderedFirstFrame
 * serves both the renderer listener and the SimpleExoPlayer video listener.
 */
public class ExoplayerListenerAdapter implements AudioRendererEventListener,
        ExoPlayer.EventListener,
        AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener,
        TextRenderer.Output,
        BandwidthMeter.EventListener,
        VideoRendererEventListener,
        SimpleExoPlayer.VideoListener,
        TrackUpdateListener {
    /**
     * AdaptiveMediaSourceEventListener implementation
     */
    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {

    }

    /**
     * Reports loadDurationMs and bytesLoaded once a load finishes; both are ignored here.
     */
    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

    }

    /**
     * Carries the same duration and byte count as a completed load, but for a load abandoned
     * before it finished.
     */
    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

    }

    /**
     * Adaptive-source variant, where wasCanceled tells whether the error followed a cancel. The
     * extractor-source overload below takes only the IOException.
     */
    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {

    }

    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

    }

    /**
     * Receives the new format together with the reason and data of the track selection that
     * produced it.
     */
    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

    }

    /**
     * ExtractorMediaSource EventListener implementation
     */
    @Override
    public void onLoadError(IOException e) {

    }

    /**
     * BandwidthMeter EventListener implementation
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    }

    /**
     * ExoPlayer Listener implementation
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    /**
     * Receives the new timeline and its manifest; a subclass needing duration or window data must
     * override this.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Playback errors are dropped silently unless a subclass overrides this.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    /**
     * Exoplayer video listeners implementation
     */
    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName,
                                          long initializedTimestampMs,
                                          long initializationDurationMs) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    /**
     * count is the number of frames dropped over elapsedMs.
     */
    @Override
    public void onDroppedFrames(int count,
                                long elapsedMs) {
    }

    /**
     * unappliedRotationDegrees and pixelWidthHeightRatio are needed to size a view correctly; all
     * values are ignored here.
     */
    @Override
    public void onVideoSizeChanged(int width,
                                   int height,
                                   int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {

    }

    /**
     * Renderer-listener variant that names the target Surface.
     */
    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }

    /**
     * No-argument overload from SimpleExoPlayer.VideoListener.
     */
    @Override
    public void onRenderedFirstFrame() {

    }

    /**
     * Exoplayer audio renderer listener implementation
     */
    @Override
    public void onAudioEnabled(DecoderCounters counters) {
    }

    /**
     * The audio session id is dropped; a subclass needing it must override this.
     */
    @Override
    public void onAudioSessionId(int audioSessionId) {
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName,
                                          long initializedTimestampMs,
                                          long initializationDurationMs) {
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
    }

    /**
     * Reports an underrun with the buffer size in bytes and milliseconds and the time since the
     * track was last fed.
     */
    @Override
    public void onAudioTrackUnderrun(int bufferSize,
                                     long bufferSizeMs,
                                     long elapsedSinceLastFeedMs) {
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
    }

    /**
     * Abr Listener Impl
     */
    @Override

    public void onSelectedTrackUpdated(AbrReport abrReport) {

    }

    /**
     * Subtitle Listener Implementation
     */
    @Override
    public void onCues(List<Cue> cues) {

    }
}
