/*
 * Completion callback that sets one participant's moderator flag to true in the view once the
 * stream completes.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Action;

final class FriendsCompletionAction implements Action {
  private final NavigationPresenter presenter;
  private final RoomParticipant friendsStore;

  private FriendsCompletionAction(NavigationPresenter presenter, RoomParticipant friendsStore) {
    this.presenter = presenter;
    this.friendsStore = friendsStore;
  }

  public static Action create(NavigationPresenter presenter, RoomParticipant friendsStore) {
    return new FriendsCompletionAction(presenter, friendsStore);
  }

  @Override
  public void run() throws Exception {
    presenter.view.setParticipantModerator(friendsStore, true);
  }
}
