/*
 * Reports to the view that a poke to the captured participant completed.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Action;

final class PokeAction implements Action {

  private final FindFriendsPresenter presenter;
  private final RoomParticipant participant;

  private PokeAction(FindFriendsPresenter presenter, RoomParticipant participant) {
    this.presenter = presenter;
    this.participant = participant;
  }

  public static Action create(FindFriendsPresenter presenter, RoomParticipant participant) {
    return new PokeAction(presenter, participant);
  }

  @Override
  public void run() throws Exception {
    // Runs on completion, with no value, and reports success to the view current at that time.
    presenter.view.sayHiEnded(participant, true);
  }
}
