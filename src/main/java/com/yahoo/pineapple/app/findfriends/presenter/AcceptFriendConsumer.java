/*
 * Handles a successful friend-request accept by telling the presenter's current view that it
 * succeeded for the captured participant.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

final class AcceptFriendConsumer implements Consumer<Object> {

  private final FindFriendsPresenter presenter;
  private final RoomParticipant participant;

  private AcceptFriendConsumer(FindFriendsPresenter presenter, RoomParticipant participant) {
    this.presenter = presenter;
    this.participant = participant;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter, RoomParticipant participant) {
    return new AcceptFriendConsumer(presenter, participant);
  }

  @Override
  public void accept(Object received) throws Exception {
    // Reads presenter.view at the moment the result arrives, so after detach the call reaches the
    // logging-only placeholder view; the received value is ignored.
    presenter.view.acceptFriendEnded(participant, true);
  }
}
