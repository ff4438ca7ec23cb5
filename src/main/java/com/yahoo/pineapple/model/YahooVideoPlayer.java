/*
 * Drives the Yahoo video SDK behind the VideoPlayer interface. Each playVideoAt or cueVideoAt call
 * loads a new SDK player into the container and attaches one shared listener. The start time and
 * pause choice are stored and applied only when the listener reports the cued state; the player
 * then plays and, for a cue, pauses. Listener callbacks keep lastKnownState current and post
 * playback and position events to the event bus. Methods other than the loaders, clear and destroy
 * use the SDK player without a null check, so a video must be loaded and not cleared.
 */
package com.yahoo.pineapple.model;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.pineapple.app.audio.VideoPlayerController.PlayerState;
import com.yahoo.pineapple.util.TimeFormatter;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.PlaybackEvent;
import com.yahoo.pineapple.util.g.SafeSubject;

import java.util.Map;

public class YahooVideoPlayer implements VideoPlayer {
  private FrameLayout container;
  private SafeSubject<Event> eventBus;
  private YVideoPlayer yVideoPlayer;
  /**
   * Changed only by listener status callbacks and clear; getPlayerState returns it without asking
   * the SDK.
   */
  private PlayerState lastKnownState = PlayerState.UNKNOWN;
  private YVideoPlayerControlOptions controlOptions;
  private InputOptions.Builder inputOptionsBuilder;
  private YVideoListener videoListener;
  /**
   * Start position in seconds, set by playVideoAt or cueVideoAt and consumed by videoCued, which
   * resets it to 0.
   */
  private double seekToAfterCued;
  /**
   * True after cueVideoAt and false after playVideoAt; it decides whether videoCued pauses after
   * starting playback.
   */
  private boolean pauseAfterSeeked;

  public YahooVideoPlayer(FrameLayout container, SafeSubject<Event> eventBus) {
    this.container = container;
    this.eventBus = eventBus;
    preparePlayer();
  }

  private void preparePlayer() {
    inputOptionsBuilder = InputOptions.builder()
        .continuousPlayEnabled(false)
        .imageScaleType(ImageView.ScaleType.CENTER_CROP)
        .videoScaleType(ImageView.ScaleType.CENTER_CROP)
        .experienceName("feed-content");

    controlOptions = YVideoPlayerControlOptions
        .builder()
        .withTimeRemainingVisible(false)
        .withFullScreenToggleVisible(false)
        .withClosedCaptionsButtonVisible(false)
        .withPlayPauseButtonVisible(false)
        .withSeekBarVisible(false)
        .withSeekingEnabled(false)
        .build();

    videoListener = new YVideoListener() {
      @Override
      public void onPlaybackStatusChanged(YVideoPlayer player, int code, String message,
                                          String... params) {
        updatePlaybackStatus(code);
      }

      @Override
      public void onPlaybackPositionChanged(YVideoPlayer player, long position, String message) {
        updateProgress(position, player.getDuration());
      }

      @Override
      public void onVideoMetadataAvailable(YVideoPlayer player, Map<String, Object> vmap) {

      }

      @Override
      public void onWindowStateChanging(YVideoPlayer player, YVideoPlayer.WindowState windowState) {

      }

      @Override
      public void onWindowStateChanged(YVideoPlayer player, YVideoPlayer.WindowState windowState) {

      }
    };
  }

  private void loadVideoWithUuid(String uuid) {
    // The builder is reused, so each load overwrites the previous UUID but keeps the options set
    // in preparePlayer.
    inputOptionsBuilder = inputOptionsBuilder.videoUUid(uuid);
    yVideoPlayer = YVideoSdk.getInstance()
        .loadVideoWithInputOptions(inputOptionsBuilder.build())
        .withPlayerControlOptions(controlOptions)
        .into(container);
    // Without this listener no status callbacks arrive, so the stored start time would never be
    // applied.
    yVideoPlayer.setVideoListener(videoListener);
  }

  @Override
  public void resumeVideo() {
    if ("live".equals(yVideoPlayer.getContentType())) {
      seekVideoTo(0);
    }
    yVideoPlayer.play();
  }

  @Override
  public void pauseVideo() {
    yVideoPlayer.pause();
  }

  @Override
  public void seekVideoTo(double timeSec) {
    // Converts seconds to milliseconds and clamps to the duration. With a duration of 10000 ms,
    // 12.5 s gives 12500, which is capped to 10000. Live content always goes to 0.
    long position = (long) (timeSec * 1000);
    if ("live".equals(yVideoPlayer.getContentType())) {
      yVideoPlayer.setPlaybackPosition(0);
    } else if (position <= yVideoPlayer.getDuration()) {
      yVideoPlayer.setPlaybackPosition(position);
    } else {
      yVideoPlayer.setPlaybackPosition(yVideoPlayer.getDuration());
    }
  }

  @Override
  public void playVideoAt(VideoId videoId, double timeSec) {
    loadVideoWithUuid(videoId.id());
    seekToAfterCued = timeSec;
    pauseAfterSeeked = false;
  }

  @Override
  public void cueVideoAt(VideoId videoId, double timeSec) {
    loadVideoWithUuid(videoId.id());
    seekToAfterCued = timeSec;
    pauseAfterSeeked = true;
  }

  @Override
  public PlayerState getPlayerState() {
    return lastKnownState;
  }

  @Override
  public double getCurrentTimeInSec() {
    // SDK positions are in milliseconds, so 65400 becomes 65.4 seconds.
    return yVideoPlayer.getPlaybackPosition() / 1000.0;
  }

  @Override
  public double getDuration() {
    return yVideoPlayer.getDuration() / 1000.0;
  }

  @Override
  public void clear() {
    // Detaches the listener so later callbacks stop changing state, and destroys the presentation.
    // Calling clear again does nothing, since the field is null afterwards.
    if (yVideoPlayer != null) {
      yVideoPlayer.pause();
      yVideoPlayer.setVideoListener(null);
      VideoPresentation presentation = yVideoPlayer.getPresentation();
      if (presentation != null) {
        presentation.destroy();
      }
      lastKnownState = PlayerState.UNKNOWN;
    }
    yVideoPlayer = null;
  }

  public void destroy() {
    if (yVideoPlayer != null) {
      // Unlike clear, this tears down the SDK toolbox and neither pauses nor resets
      // lastKnownState.
      yVideoPlayer.getToolbox().destroy();
    }
    yVideoPlayer = null;
  }

  private void updateProgress(long position, long duration) {
    // The cast applies before the division, so milliseconds are truncated to whole seconds. For
    // example, 65400 ms of 180000 ms gives 65 and 180, leaving 115 seconds remaining.
    int intPosition = (int) position / 1000;
    int intDuration = (int) duration / 1000;
    int secondsRemaining = intDuration - intPosition;
    String timeRemainingText;
    boolean isLiveStream;
    // A negative remainder, as when position passes duration, or live content is shown as LIVE and
    // flagged as a live stream.
    if (secondsRemaining >= 0 && !"live".equals(yVideoPlayer.getContentType())) {
      timeRemainingText = TimeFormatter.formatClock(secondsRemaining);
      isLiveStream = false;
    } else {
      timeRemainingText = "LIVE";
      isLiveStream = true;
    }
    eventBus.emit(new PlaybackEvent.Seek(intPosition, intDuration,
        TimeFormatter.formatClock(intPosition), timeRemainingText, isLiveStream));
  }

  private void updatePlaybackStatus(int statusCode) {
    lastKnownState = fromYVideoPlaybackStatus(statusCode);
    // States without a handler, such as BUFFERING, UNSTARTED and UNKNOWN, only update
    // lastKnownState.
    if (lastKnownState == PlayerState.CUED) {
      videoCued();
    } else if (lastKnownState == PlayerState.PLAYING) {
      videoPlayed();
    } else if (lastKnownState == PlayerState.PAUSED) {
      videoPaused();
    } else if (lastKnownState == PlayerState.ENDED) {
      videoEnded();
    }
  }

  private void videoCued() {
    // Posts a zeroed Seek event, then jumps to the stored start. Playback starts before the
    // optional pause, so cueVideoAt ends paused at the target while playVideoAt keeps playing.
    eventBus.emit(new PlaybackEvent.Seek(0, 0, "", "", false));
    seekVideoTo(seekToAfterCued);
    resumeVideo();
    if (pauseAfterSeeked) {
      pauseVideo();
    }
    // Cleared so a later cued report without a new load starts at 0 and keeps playing.
    seekToAfterCued = 0;
    pauseAfterSeeked = false;
  }

  private void videoPlayed() {
    lastKnownState = PlayerState.PLAYING;
    eventBus.emit(new PlaybackEvent.Ended());
  }

  private void videoPaused() {
    lastKnownState = PlayerState.PAUSED;
    eventBus.emit(new PlaybackEvent.Started());
  }

  private void videoEnded() {
    lastKnownState = PlayerState.ENDED;
    eventBus.emit(new Event.Navigation());
  }

  // Maps the video SDK's numeric playback status codes to player states.
  private PlayerState fromYVideoPlaybackStatus(int statusCode) {
    PlayerState playerStatus;
    switch (statusCode) {
      // Codes 0 and 1 both map to UNSTARTED, and -1, 5 and unlisted codes map to UNKNOWN. Only 2
      // leads to videoCued.
      case -1:
        playerStatus = PlayerState.UNKNOWN;
        break;
      case 0:
        playerStatus = PlayerState.UNSTARTED;
        break;
      case 1:
        playerStatus = PlayerState.UNSTARTED;
        break;
      case 2:
        playerStatus = PlayerState.CUED;
        break;
      case 3:
        playerStatus = PlayerState.PLAYING;
        break;
      case 4:
        playerStatus = PlayerState.PAUSED;
        break;
      case 5:
        playerStatus = PlayerState.UNKNOWN;
        break;
      case 6:
        playerStatus = PlayerState.ENDED;
        break;
      case 7:
        playerStatus = PlayerState.BUFFERING;
        break;
      default:
        playerStatus = PlayerState.UNKNOWN;
    }
    return playerStatus;
  }
}
