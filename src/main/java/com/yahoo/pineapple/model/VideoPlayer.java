package com.yahoo.pineapple.model;

import com.yahoo.pineapple.app.audio.VideoPlayerController.PlayerState;

/**
 * High level interface that abstracts details of different video players.
 */

public interface VideoPlayer {
  void resumeVideo();

  void pauseVideo();

  void seekVideoTo(double timeSec);

  void playVideoAt(VideoId videoId, double timeSec);

  void cueVideoAt(VideoId videoId, double timeSec);

  PlayerState getPlayerState();

  double getCurrentTimeInSec();

  double getDuration();

  void clear();
}
