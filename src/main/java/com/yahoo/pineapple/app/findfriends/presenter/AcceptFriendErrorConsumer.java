/*
 * Handles a failed friend-request accept by logging the error and telling the view that the accept
 * failed.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class AcceptFriendErrorConsumer implements Consumer<Object> {

  private final FindFriendsPresenter presenter;
  private final RoomParticipant participant;

  private AcceptFriendErrorConsumer(FindFriendsPresenter presenter, RoomParticipant participant) {
    this.presenter = presenter;
    this.participant = participant;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter, RoomParticipant participant) {
    return new AcceptFriendErrorConsumer(presenter, participant);
  }

  @Override
  public void accept(Object received) throws Exception {
    // The participant's username and the error are logged before the view is told, so the log is
    // written even if the view call throws.
    Timber.e("here failed to accept user %s %s", participant.getUsername(), received);
    presenter.view.acceptFriendEnded(participant, false);
  }
}
