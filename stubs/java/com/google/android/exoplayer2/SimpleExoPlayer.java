// Stand-in for ExoPlayer 2 (not served): a player that plays by the clock and decodes nothing.
// It runs on the Looper of the thread that built it (the main Looper when that has none), and
// loads on one background thread. prepare(source) goes to STATE_BUFFERING (2) and reads the
// source's playlist or header there; then it reports the timeline and the tracks (a video
// renderer gets the source's renditions through the track selector, the audio and text renderers
// nothing), and loads media ahead while the LoadControl asks for it, from the rendition the video
// selection picks (updateSelectedTrack before each load when it has several). STATE_READY (3) comes
// when the LoadControl lets playback start or all is loaded; with playWhenReady the position then
// advances by SystemClock.elapsedRealtime (so a paused Robolectric clock holds it still), back to
// STATE_BUFFERING when it reaches the end of what is loaded, STATE_ENDED (4) at the end. Reaching
// media of another rendition reports its format downstream and its size to the VideoListener; the
// first frame counts as rendered once READY with a surface set; the text output gets the
// source's cues at the position. seekTo masks the position at once and, like the real player,
// reports BUFFERING, a discontinuity, then READY on the player's Looper afterwards. A load error
// is reported as onPlayerError (type 0, source) and stops the player (STATE_IDLE, 1). Audio
// volume is kept, nothing plays sound.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleExoPlayer implements ExoPlayer {

    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;
    private static final int TICK_MS = 10;

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final MappingTrackSelector trackSelector;
    private final LoadControl loadControl;
    private final Renderer[] renderers = {new StandInRenderer(2), new StandInRenderer(1), new StandInRenderer(3)};
    /**
     * All playback work, state changes and load results run on this Looper. The real player
     * instead does its playback work on an internal thread of its own and only reports events on
     * the application's Looper.
     */
    private final Handler handler;
    private final ExecutorService loader;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable work = this::doSomeWork;
    private VideoListener videoListener;
    private TextRenderer.Output textOutput;
    private Surface surface;
    private float volume = 1f;

    private boolean released;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int pendingSeeks;
    private long maskedPositionMs;
    /** Bumped whenever a load under way is to be ignored (prepare, stop, release, a seek out of the buffer). */
    private int generation;

    private MediaSource source;
    private boolean prepared;
    private long durationUs = TIME_UNSET;
    private TrackSelection videoSelection;
    private long positionUs;
    private long clockBaseMs;
    private long bufferStartUs;
    private long bufferedUs;
    private boolean loading;
    private boolean loadedToEnd;
    private boolean rebuffering;
    private final List<Chunk> chunks = new ArrayList<>();
    private Format videoFormat;
    private boolean renderedFirstFrame;
    private List<Cue> cues = Collections.emptyList();

    SimpleExoPlayer(MappingTrackSelector trackSelector, LoadControl loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        loader = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "ExoPlayerStandIn:Loader");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setTextOutput(TextRenderer.Output output) {
        textOutput = output;
    }

    public void setVideoSurface(Surface surface) {
        if (this.surface != surface) {
            this.surface = surface;
            renderedFirstFrame = false;
            scheduleWork(0);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void prepare(final MediaSource mediaSource) {
        handler.post(() -> prepareInternal(mediaSource));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            syncClock();
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            scheduleWork(0);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(final long positionMs) {
        pendingSeeks++;
        maskedPositionMs = positionMs;
        handler.post(() -> seekInternal(positionMs * 1000));
    }

    public void stop() {
        handler.post(() -> {
            if (!released && state != STATE_IDLE) {
                syncClock();
                reset();
                loadControl.onStopped();
                setState(STATE_IDLE);
            }
        });
    }

    public void release() {
        if (!released) {
            syncClock();
            released = true;
            reset();
            loadControl.onReleased();
            handler.removeCallbacksAndMessages(null);
            loader.shutdown();
        }
    }

    public long getDuration() {
        return durationUs == TIME_UNSET ? TIME_UNSET : durationUs / 1000;
    }

    public long getCurrentPosition() {
        return pendingSeeks > 0 ? maskedPositionMs : currentPositionUs() / 1000;
    }

    public long getBufferedPosition() {
        if (pendingSeeks > 0 || !prepared) {
            return getCurrentPosition();
        }
        return (loadedToEnd && durationUs != TIME_UNSET ? durationUs : bufferedUs) / 1000;
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    private void prepareInternal(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        syncClock();
        reset();
        source = mediaSource;
        loadControl.onPrepared();
        setState(STATE_BUFFERING);
        setLoading(true);
        final int preparing = generation;
        runOnLoader(preparing, () -> {
            final TrackGroupArray trackGroups = mediaSource.prepareSource();
            final long sourceDurationUs = mediaSource.getDurationUs();
            final Object manifest = mediaSource.getManifest();
            return () -> onSourcePrepared(trackGroups, sourceDurationUs, manifest);
        });
    }

    private void onSourcePrepared(TrackGroupArray trackGroups, long sourceDurationUs, Object manifest) {
        prepared = true;
        durationUs = sourceDurationUs;
        setLoading(false);
        Timeline timeline = new Timeline(durationUs);
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, manifest);
        }
        TrackSelectionArray selections = trackSelector.selectTracks(renderers, trackGroups);
        videoSelection = selections.get(0);
        loadControl.onTracksSelected(renderers, trackGroups, selections);
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, selections);
        }
        positionUs = clampToDuration(positionUs);
        bufferStartUs = positionUs;
        bufferedUs = positionUs;
        doSomeWork();
    }

    private void seekInternal(long targetUs) {
        pendingSeeks--;
        if (released) {
            return;
        }
        syncClock();
        positionUs = clampToDuration(Math.max(0, targetUs));
        if (!prepared) {
            return;
        }
        if (positionUs < bufferStartUs || positionUs > bufferedUs) {
            generation++;
            chunks.clear();
            bufferStartUs = positionUs;
            bufferedUs = positionUs;
            loadedToEnd = false;
            setLoading(false);
        }
        rebuffering = false;
        renderedFirstFrame = false;
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        doSomeWork();
    }

    private void doSomeWork() {
        handler.removeCallbacks(work);
        if (released || !prepared || state == STATE_IDLE) {
            return;
        }
        syncClock();
        if (state == STATE_READY && positionUs >= bufferedUs) {
            positionUs = bufferedUs;
            if (loadedToEnd) {
                setState(STATE_ENDED);
            } else {
                rebuffering = true;
                setState(STATE_BUFFERING);
            }
        } else if (state == STATE_BUFFERING) {
            if (loadedToEnd && positionUs >= bufferedUs) {
                setState(STATE_ENDED);
            } else if (positionUs < bufferedUs
                    && (loadedToEnd || loadControl.shouldStartPlayback(bufferedUs - positionUs, rebuffering))) {
                rebuffering = false;
                setState(STATE_READY);
            }
        }
        if (released || !prepared) {
            // a listener released or reset the player in the state change
            return;
        }
        reportPlaybackPosition();
        maybeContinueLoading();
        if (state == STATE_BUFFERING || (state == STATE_READY && playWhenReady)) {
            scheduleWork(TICK_MS);
        }
    }

    /** What playback has reached: the downstream format and video size, the first frame, the cues. */
    private void reportPlaybackPosition() {
        while (chunks.size() > 1 && chunks.get(1).startUs <= positionUs) {
            chunks.remove(0);
        }
        Chunk chunk = chunks.isEmpty() || chunks.get(0).startUs > positionUs ? null : chunks.get(0);
        if (chunk != null && chunk.format != videoFormat) {
            Format previous = videoFormat;
            videoFormat = chunk.format;
            source.onDownstreamFormat(chunk.format, chunk.selectionReason, chunk.selectionData, positionUs / 1000);
            if (videoListener != null && videoFormat.width > 0
                    && (previous == null || previous.width != videoFormat.width || previous.height != videoFormat.height)) {
                // Rotation 0 and pixel ratio 1 are always passed here because nothing is decoded.
                // The real player reports the rotation and pixel aspect ratio of the decoded
                // stream.
                videoListener.onVideoSizeChanged(videoFormat.width, videoFormat.height, 0, 1f);
            }
        }
        if (state == STATE_READY && !renderedFirstFrame && surface != null && videoFormat != null) {
            renderedFirstFrame = true;
            if (videoListener != null) {
                videoListener.onRenderedFirstFrame();
            }
        }
        List<Cue> current = source.getCues(positionUs);
        if (!current.equals(cues)) {
            cues = current;
            if (textOutput != null) {
                textOutput.onCues(current);
            }
        }
    }

    private void maybeContinueLoading() {
        if (loading || loadedToEnd || state == STATE_ENDED || videoSelection == null) {
            return;
        }
        long bufferedDurationUs = bufferedUs - positionUs;
        if (!loadControl.shouldContinueLoading(bufferedDurationUs)) {
            return;
        }
        if (videoSelection.length() > 1) {
            videoSelection.updateSelectedTrack(bufferedDurationUs);
        }
        final Format format = videoSelection.getFormat(videoSelection.getSelectedIndex());
        final int reason = videoSelection.getSelectionReason();
        final Object data = videoSelection.getSelectionData();
        final long fromUs = bufferedUs;
        final MediaSource mediaSource = source;
        setLoading(true);
        runOnLoader(generation, () -> {
            final long endUs = mediaSource.loadMedia(format, reason, data, fromUs);
            return () -> onMediaLoaded(new Chunk(fromUs, endUs, format, reason, data));
        });
    }

    private void onMediaLoaded(Chunk chunk) {
        setLoading(false);
        if (chunk.endUs < 0) {
            loadedToEnd = true;
        } else {
            chunks.add(chunk);
            bufferedUs = Math.max(bufferedUs, chunk.endUs);
            loadedToEnd = durationUs != TIME_UNSET && bufferedUs >= durationUs;
        }
        doSomeWork();
    }

    private void onSourceError(Exception error) {
        ExoPlaybackException exception = new ExoPlaybackException(error instanceof IOException ? 0 : 2, error);
        for (EventListener listener : listeners) {
            listener.onPlayerError(exception);
        }
        syncClock();
        reset();
        loadControl.onStopped();
        setState(STATE_IDLE);
    }

    /** Runs a load on the loading thread and its result on the player's, unless the generation moved on. */
    private void runOnLoader(final int loadGeneration, final Load load) {
        loader.execute(() -> {
            Runnable result;
            try {
                result = load.run();
            } catch (final IOException | RuntimeException e) {
                result = () -> onSourceError(e);
            }
            final Runnable onPlayerThread = result;
            handler.post(() -> {
                if (!released && loadGeneration == generation) {
                    onPlayerThread.run();
                }
            });
        });
    }

    /** Drops the source and everything loaded from it; the position stays. */
    private void reset() {
        generation++;
        handler.removeCallbacks(work);
        if (source != null) {
            final MediaSource old = source;
            loader.execute(old::releaseSource);
            source = null;
        }
        prepared = false;
        durationUs = TIME_UNSET;
        videoSelection = null;
        chunks.clear();
        bufferStartUs = positionUs;
        bufferedUs = positionUs;
        loadedToEnd = false;
        rebuffering = false;
        videoFormat = null;
        renderedFirstFrame = false;
        setLoading(false);
        if (!cues.isEmpty()) {
            cues = Collections.emptyList();
            if (textOutput != null && !released) {
                textOutput.onCues(cues);
            }
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }
    }

    private void setLoading(boolean isLoading) {
        if (loading != isLoading) {
            loading = isLoading;
            if (!released) {
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(isLoading);
                }
            }
        }
    }

    /** Folds the time played since the last call into positionUs. */
    private void syncClock() {
        positionUs = currentPositionUs();
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private long currentPositionUs() {
        long position = positionUs;
        if (state == STATE_READY && playWhenReady) {
            position += (SystemClock.elapsedRealtime() - clockBaseMs) * 1000;
            position = Math.min(position, bufferedUs);
        }
        return clampToDuration(position);
    }

    private long clampToDuration(long position) {
        return durationUs == TIME_UNSET ? position : Math.min(position, durationUs);
    }

    private void scheduleWork(long delayMs) {
        if (!released) {
            handler.removeCallbacks(work);
            handler.postDelayed(work, delayMs);
        }
    }

    private interface Load {
        Runnable run() throws IOException;
    }

    private static final class Chunk {
        final long startUs;
        final long endUs;
        final Format format;
        final int selectionReason;
        final Object selectionData;

        Chunk(long startUs, long endUs, Format format, int selectionReason, Object selectionData) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.format = format;
            this.selectionReason = selectionReason;
            this.selectionData = selectionData;
        }
    }

    private static final class StandInRenderer implements Renderer {
        private final int trackType;

        StandInRenderer(int trackType) {
            this.trackType = trackType;
        }

        @Override
        public int getTrackType() {
            return trackType;
        }
    }
}
