/*
 * Success callback for one participant.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.functions.Consumer;

final class FriendRequestConsumer implements Consumer {
  private final NavigationPresenter presenter;
  private final RoomParticipant friendsStore;

  private FriendRequestConsumer(NavigationPresenter presenter, RoomParticipant friendsStore) {
    this.presenter = presenter;
    this.friendsStore = friendsStore;
  }

  public static Consumer create(NavigationPresenter presenter, RoomParticipant friendsStore) {
    return new FriendRequestConsumer(presenter, friendsStore);
  }

  @Override
  public void accept(Object object) throws Exception {
    presenter.view.setParticipantHidden(friendsStore, true);
    presenter.friendRepository.loadData();
    presenter.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Close());
  }
}
