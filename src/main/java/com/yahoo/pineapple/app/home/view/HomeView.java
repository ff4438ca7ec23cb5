/*
 * Defines the contract for the home screen view. The view takes its data from a HomeDataSource
 * passed in through bindDataSource and accepts participant-level changes: pinning, moderator, VIP
 * and hidden flags, adds, removals, moves and a participant menu, plus a full refreshView.
 */
package com.yahoo.pineapple.app.home.view;

import android.support.v4.util.Pair;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.util.f.PresenterView;

import java.net.URI;

public interface HomeView extends PresenterView {
  void bindDataSource(HomeDataSource dataSource);
  void setParticipantPinned(final RoomParticipant participant, final boolean pinned);
  void refreshView();

  void setParticipantModerator(RoomParticipant participant, boolean moveFirst);
  void setParticipantHidden(RoomParticipant participant, boolean moveLast);
  void setParticipantVip(RoomParticipant participant, boolean vipFirst);

  void addParticipant(RoomParticipant participant);
  void removeParticipant(RoomParticipant participant);
  void moveParticipant(RoomParticipant participant, int oldPosition, int newPosition);

  void showParticipantMenu(RoomParticipant participant);

  /**
   * Each getter returns a Guava ImmutableList or Optional, so the view reads fixed snapshots and
   * an absent video, URI or room shows up as an empty Optional.
   */
  public interface HomeDataSource {
    ImmutableList<Pair<RoomParticipant,Integer>> getParticipantPairsStream();
    ImmutableList<RoomParticipants> getRoomsStream();
    ImmutableList<RoomParticipant> getParticipantsStream();
    ImmutableList<RoomParticipant> getInvitedStream();
    ImmutableList<RoomItem> getFeedStream();
    ImmutableList<Video> getVideoListStream();
    Optional<Video> getVideoStream();
    Optional<URI> getUriStream();
    Optional<PrivateRoomWrapper> getRoomContentStream();
  }
}
