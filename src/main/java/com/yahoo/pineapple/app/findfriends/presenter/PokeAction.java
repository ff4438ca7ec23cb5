package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.d.a_2;

/**
 * Completion callback for a poke. It reports success to whichever view is attached when it runs,
 * which may be NIL_VIEW.
 */
final class PokeAction implements a_2 {

  private final FindFriendsPresenter presenter;
  private final RoomParticipant participant;

  private PokeAction(FindFriendsPresenter presenter, RoomParticipant participant) {
    this.presenter = presenter;
    this.participant = participant;
  }

  public static a_2 create(FindFriendsPresenter presenter, RoomParticipant participant) {
    return new PokeAction(presenter, participant);
  }

  @Override
  public void run() throws Exception {
    presenter.view.sayHiEnded(participant, true);
  }
}
