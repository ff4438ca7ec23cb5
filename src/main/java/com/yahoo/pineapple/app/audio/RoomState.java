/*
 * Holds a room screen's state as replaceable values: the current video, two optional values taken
 * from a PrivateRoomContent, and six immutable lists of participants, items and videos. Every list
 * starts empty and every Optional starts absent, so a new instance returns no null until a setter
 * is given null. Setters replace a whole value rather than editing it.
 */
package com.yahoo.pineapple.app.audio;

import android.support.v4.util.Pair;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.home.model.PrivateRoomContent;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.model.Video;

import java.net.URI;

public class RoomState {
  private  Optional<Video> currentVideo = Optional.absent();
  private  Optional<URI> videoInfo = Optional.absent();
  private  Optional<PrivateRoomWrapper> videoUri = Optional.absent();
  /**
   * An ImmutableList cannot be modified, so handing the same list out through getters and setters
   * gives no holder a way to change another holder's view.
   */
  private ImmutableList<RoomParticipants> actionSubject = ImmutableList.of();
  private ImmutableList<RoomParticipant> pokeSubject = ImmutableList.of();
  private ImmutableList<RoomParticipant> inviteSubject = ImmutableList.of();
  private ImmutableList<Pair<RoomParticipant, Integer>> rankSubject = ImmutableList.of();
  private ImmutableList<RoomItem> signalSubject = ImmutableList.of();
  private ImmutableList<Video> videoSubject = ImmutableList.of();

  public RoomState() {

  }

  public ImmutableList<RoomParticipants> getActionSubject() {
    return actionSubject;
  }
  public ImmutableList<RoomParticipant> getPokeSubject() {
    return pokeSubject;
  }
  public ImmutableList<RoomParticipant> getInviteSubject() {
    return inviteSubject;
  }
  public ImmutableList<Pair<RoomParticipant,Integer>> getRankSubject() {
    return rankSubject;
  }
  public ImmutableList<RoomItem> getSignalSubject() {
    return signalSubject;
  }
  public ImmutableList<Video> getVideoSubject() {
    return videoSubject;
  }
  public  Optional<Video> getCurrentVideo() {
    return currentVideo;
  }
  /**
   * Returns the field named videoUri, which holds the PrivateRoomWrapper; getVideoUri below
   * returns the URI held in the field named videoInfo.
   */
  public  Optional<PrivateRoomWrapper> getVideoInfo() {
    return videoUri;
  }
  public Optional<URI> getVideoUri() {return videoInfo; }
  public void setCurrentVideo( Optional<Video> currentVideo) {
    this.currentVideo = currentVideo;
  }
  public void updateVideoState(Optional<PrivateRoomContent> videoState) {
    // An absent state clears both values, while a present state sets each one on its own, so
    // content with an image but no wrapper gives a present image URI and an absent wrapper.
    if (videoState.isPresent()) {
      final URI videoImageUri = videoState.get().getImage();
      final PrivateRoomWrapper videoObjectUri = videoState.get().getPrivateRoomWrapper();
      if (videoImageUri != null) {
        // The null check has already run, so fromNullable here always gives a present Optional.
        videoInfo = Optional.fromNullable(videoImageUri);
      } else {
        videoInfo = Optional.absent();
      }
      if (videoObjectUri != null) {
        videoUri = Optional.fromNullable(videoObjectUri);
      } else {
        videoUri = Optional.absent();
      }
    } else {
      videoInfo = Optional.absent();
      videoUri = Optional.absent();
    }
  }

  public void setActionSubject(ImmutableList<RoomParticipants> actionSubject) {
    this.actionSubject = actionSubject;
  }

  public void setPokeSubject(ImmutableList<RoomParticipant> pokeSubject) {
    this.pokeSubject = pokeSubject;
  }

  public void setInviteSubject(ImmutableList<RoomParticipant> inviteSubject) {
    this.inviteSubject = inviteSubject;
  }

  public void setRankSubject(ImmutableList<Pair<RoomParticipant, Integer>> rankSubject) {
    this.rankSubject = rankSubject;
  }

  public void setSignalSubject(ImmutableList<RoomItem> signalSubject) {
    this.signalSubject = signalSubject;
  }

  public void setVideoSubject(ImmutableList<Video> videoSubject) {
    this.videoSubject = videoSubject;
  }
}
