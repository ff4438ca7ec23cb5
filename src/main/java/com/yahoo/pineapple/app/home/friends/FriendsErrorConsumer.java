/*
 * Error callback that sets one participant's hidden flag back to false. It undoes what
 * FriendRequestConsumer sets when a request succeeds.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

final class FriendsErrorConsumer implements Consumer {
  private final NavigationPresenter presenter;
  private final RoomParticipant friendsStore;

  private FriendsErrorConsumer(NavigationPresenter presenter, RoomParticipant friendsStore) {
    this.presenter = presenter;
    this.friendsStore = friendsStore;
  }

  public static Consumer create(NavigationPresenter presenter, RoomParticipant friendsStore) {
    return new FriendsErrorConsumer(presenter, friendsStore);
  }

  @Override
  public void accept(Object object) throws Exception {
    presenter.view.setParticipantHidden(friendsStore, false);
  }
}
