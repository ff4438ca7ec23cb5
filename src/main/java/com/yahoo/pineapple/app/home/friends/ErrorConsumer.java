/*
 * Error callback for one participant: it logs the failure with that participant's user id and
 * clears the participant's VIP flag in the view.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class ErrorConsumer implements Consumer {
  private final NavigationPresenter presenter;
  private final RoomParticipant friendsStore;

  private ErrorConsumer(NavigationPresenter presenter, RoomParticipant friendsStore) {
    this.presenter = presenter;
    this.friendsStore = friendsStore;
  }

  public static Consumer create(NavigationPresenter presenter, RoomParticipant friendsStore) {
    return new ErrorConsumer(presenter, friendsStore);
  }

  @Override
  public void accept(Object object) throws Exception {
    Timber.e("here failed to poke user %s %s", friendsStore.getUserId(), object);
    presenter.view.setParticipantVip(friendsStore, false);
  }
}
