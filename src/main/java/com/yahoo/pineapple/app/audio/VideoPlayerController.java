/*
 * Routes playback to one of two players, picking by each VideoId's type: a YahooVideoPlayer placed
 * in the parent layout, or a YouTube player drawn in a WebView. Play and cue choose the player,
 * switching when needed, while resume, pause and seek act on whichever player is current. The
 * state, time and duration getters fall back to UNSTARTED and 0 when no player has been chosen,
 * and destroy releases both players.
 */
package com.yahoo.pineapple.app.audio;

import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.model.VideoPlayer;
import com.yahoo.pineapple.model.YahooVideoPlayer;
import com.yahoo.pineapple.model.YouTubePlayer;
import com.yahoo.pineapple.util.AppForegroundWatcher;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import timber.log.Timber;

public class VideoPlayerController {
  public enum PlayerState {
    UNSTARTED,
    PLAYING,
    PAUSED,
    BUFFERING,
    CUED,
    ENDED,
    UNKNOWN
  }

  private VideoId.VideoType currentVideoType;
  /**
   * Null until the first play or cue with a known type, and null again after clearPlayer.
   */
  private VideoPlayer currentPlayer;
  private YahooVideoPlayer yahooPlayer;
  private YouTubePlayer youTubePlayer;
  private WebView webView;
  private AppForegroundWatcher connectivity;

  public VideoPlayerController(FrameLayout parent,
                               WebView youTubeContent,
                               AppForegroundWatcher connectivity,
                               Resources resources,
                               SafeSubject<Event> eventBus) {
    yahooPlayer = new YahooVideoPlayer(parent, eventBus);
    youTubePlayer = new YouTubePlayer(youTubeContent, connectivity, resources, eventBus);
    this.connectivity = connectivity;
    webView = youTubeContent;
  }

  public void playVideo(VideoId videoId, double startTimeInSec) {
    selectPlayer(videoId.type());
    if (currentPlayer != null) {
      currentPlayer.playVideoAt(videoId, startTimeInSec);
    }
  }

  public void cueVideo(VideoId videoId, double startTimeInSec) {
    selectPlayer(videoId.type());
    if (currentPlayer != null) {
      currentPlayer.cueVideoAt(videoId, startTimeInSec);
    }
  }

  /**
   * Acts only when isConnected(), which returns the watcher's isForeground result, is false and a
   * player has been chosen; otherwise the call does nothing. Pause and seekTo below use the same
   * check.
   */
  public void resume() {
    if (!isConnected() && currentPlayer != null) {
      currentPlayer.resumeVideo();
    }
  }

  public void pause() {
    if (!isConnected() && currentPlayer != null) {
      currentPlayer.pauseVideo();
    }
  }

  public void seekTo(double timeInSec) {
    if (!isConnected() && currentPlayer != null) {
      currentPlayer.seekVideoTo(timeInSec);
    }
  }

  public void clearPlayer() {
    if (currentPlayer != null) {
      currentPlayer.clear();
    }
    // Only the current player is cleared; both players stay built, so a later play or cue can pick
    // one again.
    currentPlayer = null;
  }

  public void destroy() {
    if (youTubePlayer != null) {
      youTubePlayer.destroy();
    }
    // After destroy both player fields are null, so a later switch of video type makes
    // currentPlayer null and play and cue calls then do nothing.
    youTubePlayer = null;
    if (yahooPlayer != null) {
      yahooPlayer.destroy();
    }
    yahooPlayer = null;
  }

  public PlayerState getPlayerState() {
    return currentPlayer == null ? PlayerState.UNSTARTED : currentPlayer.getPlayerState();
  }

  public double getCurrentTimeInSec() {
    return currentPlayer == null ? 0 : currentPlayer.getCurrentTimeInSec();
  }

  public double getDuration() {
    return currentPlayer == null ? 0 : currentPlayer.getDuration();
  }

  private void selectPlayer(VideoId.VideoType videoType) {
    // A switch happens when the type differs or no player is current; repeating the same type
    // keeps the current player, with no clear between videos.
    if (!videoType.equals(currentVideoType) || currentPlayer == null) {
      // player needs change
      if (currentPlayer != null) {
        currentPlayer.clear();
      }
      currentVideoType = videoType;
      if (videoType == VideoId.VideoType.YAHOO_VIDEO) {
        // The WebView was handed to the YouTube player, so it is hidden for Yahoo video and shown
        // for YouTube.
        webView.setVisibility(View.GONE);
        currentPlayer = yahooPlayer;
      } else if (videoType == VideoId.VideoType.YOUTUBE_VIDEO) {
        webView.setVisibility(View.VISIBLE);
        currentPlayer = youTubePlayer;
      } else {
        // currentVideoType has already changed, but currentPlayer stays as it was, so when there
        // was no earlier player the calling method skips playback.
        Timber.e("Unknown video type from video id.");
      }
    }
  }

  private boolean isConnected() {
    return connectivity.isForeground();
  }
}
