package com.yahoo.pineapple.app.audio;

import android.support.v4.util.Pair;

import com.google.a.a.l;
import com.google.a.c.ad;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.home.model.PrivateRoomContent;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.model.Video;

import java.net.URI;

/**
 * Mutable per-room holder with no synchronization. Setters replace a field's object and never
 * change it in place.
 */
public class RoomState {
  /**
   * Every field starts non-null, so a getter returns null only after its setter was given null.
   */
  private  l<Video> currentVideo = l.d();
  private  l<URI> videoInfo = l.d();
  private  l<PrivateRoomWrapper> videoUri = l.d();
  private ad<RoomParticipants> actionSubject = ad.c();
  private ad<RoomParticipant> pokeSubject = ad.c();
  private ad<RoomParticipant> inviteSubject = ad.c();
  private ad<Pair<RoomParticipant, Integer>> rankSubject = ad.c();
  private ad<RoomItem> signalSubject = ad.c();
  private ad<Video> videoSubject = ad.c();

  public RoomState() {

  }

  public ad<RoomParticipants> getActionSubject() {
    return actionSubject;
  }
  public ad<RoomParticipant> getPokeSubject() {
    return pokeSubject;
  }
  public ad<RoomParticipant> getInviteSubject() {
    return inviteSubject;
  }
  public ad<Pair<RoomParticipant,Integer>> getRankSubject() {
    return rankSubject;
  }
  public ad<RoomItem> getSignalSubject() {
    return signalSubject;
  }
  public ad<Video> getVideoSubject() {
    return videoSubject;
  }
  public  l<Video> getCurrentVideo() {
    return currentVideo;
  }
  public  l<PrivateRoomWrapper> getVideoInfo() {
    return videoUri;
  }
  public l<URI> getVideoUri() {return videoInfo; }
  public void setCurrentVideo( l<Video> currentVideo) {
    this.currentVideo = currentVideo;
  }
  /**
   * Both fields are rewritten on every call, so nothing from the previous room content survives. A
   * null image or null wrapper clears only its own field. When videoState.b() is false, both
   * fields are cleared.
   */
  public void updateVideoState(l<PrivateRoomContent> videoState) {
    if (videoState.b()) {
      final URI videoImageUri = videoState.c().getImage();
      final PrivateRoomWrapper videoObjectUri = videoState.c().getPrivateRoomWrapper();
      if (videoImageUri != null) {
        videoInfo = l.b(videoImageUri);
      } else {
        videoInfo = l.d();
      }
      if (videoObjectUri != null) {
        videoUri = l.b(videoObjectUri);
      } else {
        videoUri = l.d();
      }
    } else {
      videoInfo = l.d();
      videoUri = l.d();
    }
  }

  public void setActionSubject(ad<RoomParticipants> actionSubject) {
    this.actionSubject = actionSubject;
  }

  public void setPokeSubject(ad<RoomParticipant> pokeSubject) {
    this.pokeSubject = pokeSubject;
  }

  public void setInviteSubject(ad<RoomParticipant> inviteSubject) {
    this.inviteSubject = inviteSubject;
  }

  public void setRankSubject(ad<Pair<RoomParticipant, Integer>> rankSubject) {
    this.rankSubject = rankSubject;
  }

  public void setSignalSubject(ad<RoomItem> signalSubject) {
    this.signalSubject = signalSubject;
  }

  public void setVideoSubject(ad<Video> videoSubject) {
    this.videoSubject = videoSubject;
  }
}
