/*
 * Handles a failed friend request by logging the participant and the error, then reporting failure
 * to the view.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class AddFriendErrorConsumer implements Consumer<Object> {

  private final FindFriendsPresenter presenter;
  private final RoomParticipant participant;

  private AddFriendErrorConsumer(FindFriendsPresenter presenter, RoomParticipant participant) {
    this.presenter = presenter;
    this.participant = participant;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter, RoomParticipant participant) {
    return new AddFriendErrorConsumer(presenter, participant);
  }

  @Override
  public void accept(Object received) throws Exception {
    // Logging comes before the view call, so the failure is recorded even when the view is the
    // detached placeholder.
    Timber.e("here failed to add user %s %s", participant.getUsername(), received);
    presenter.view.addFriendEnded(participant, false);
  }
}
