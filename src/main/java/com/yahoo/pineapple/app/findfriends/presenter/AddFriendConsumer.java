/*
 * Handles a successful friend request by reporting success for the captured participant to the
 * presenter's current view.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

final class AddFriendConsumer implements Consumer<Object> {

  private final FindFriendsPresenter presenter;
  private final RoomParticipant participant;

  private AddFriendConsumer(FindFriendsPresenter presenter, RoomParticipant participant) {
    this.presenter = presenter;
    this.participant = participant;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter, RoomParticipant participant) {
    return new AddFriendConsumer(presenter, participant);
  }

  @Override
  public void accept(Object received) throws Exception {
    // Uses the view attached at delivery time, not at request time, and ignores the received
    // value.
    presenter.view.addFriendEnded(participant, true);
  }
}
