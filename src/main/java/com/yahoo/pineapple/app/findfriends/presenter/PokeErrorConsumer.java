/*
 * Handles a failed poke by logging the participant's id and the error, then reporting failure to
 * the view.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class PokeErrorConsumer implements Consumer<Object> {

  private final FindFriendsPresenter presenter;
  private final RoomParticipant participant;

  private PokeErrorConsumer(FindFriendsPresenter presenter, RoomParticipant participant) {
    this.presenter = presenter;
    this.participant = participant;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter, RoomParticipant participant) {
    return new PokeErrorConsumer(presenter, participant);
  }

  @Override
  public void accept(Object received) throws Exception {
    // Logs the user id, not the username, so failures can be matched to the id the poke was sent
    // for.
    Timber.e("here failed to poke user %s %s", participant.getUserId(), received);
    presenter.view.sayHiEnded(participant, false);
  }
}
