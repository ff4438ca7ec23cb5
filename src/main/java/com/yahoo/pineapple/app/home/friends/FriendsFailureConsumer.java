/*
 * Error callback that sets one participant's pinned flag to false in the view. It reverses the
 * pinned state that UserResultConsumer sets on success.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

final class FriendsFailureConsumer implements Consumer {
  private final NavigationPresenter presenter;
  private final RoomParticipant friendsStore;

  private FriendsFailureConsumer(NavigationPresenter presenter, RoomParticipant friendsStore) {
    this.presenter = presenter;
    this.friendsStore = friendsStore;
  }

  public static Consumer create(NavigationPresenter presenter, RoomParticipant friendsStore) {
    return new FriendsFailureConsumer(presenter, friendsStore);
  }

  @Override
  public void accept(Object object) throws Exception {
    presenter.view.setParticipantPinned(friendsStore, false);
  }
}
