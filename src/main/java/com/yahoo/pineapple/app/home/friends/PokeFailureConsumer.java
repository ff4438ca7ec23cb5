/*
 * Handles errors from pokeUser's poke chain: it logs the failure with the user id and clears the
 * participant's moderator flag, which a success would have set.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class PokeFailureConsumer implements Consumer {
  private final NavigationPresenter presenter;
  private final RoomParticipant friend;

  private PokeFailureConsumer(final NavigationPresenter presenter, final RoomParticipant friend) {
    this.presenter = presenter;
    this.friend = friend;
  }

  public static Consumer create(final NavigationPresenter presenter,
      final RoomParticipant friend) {
    return new PokeFailureConsumer(presenter, friend);
  }

  @Override
  public void accept(final Object throwable) throws Exception {
    Timber.e("here failed to poke user %s %s", friend.getUserId(),
        (Throwable) throwable);
    presenter.view.setParticipantModerator(friend, false);
  }
}
