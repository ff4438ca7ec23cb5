/*
 * Last step of sendVoiceHey: casts the incoming value to PokeSound and returns the Completable
 * from the presenter's PokeManager poke for that participant. flatMapCompletable then waits on it,
 * so the success callback runs only after the send completes.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.PokeSound;

import io.reactivex.functions.Function;

final class PokeSoundSender implements Function {
  private final NavigationPresenter presenter;
  private final RoomParticipant friend;

  private PokeSoundSender(final NavigationPresenter presenter,
      final RoomParticipant friend) {
    this.presenter = presenter;
    this.friend = friend;
  }

  public static Function create(final NavigationPresenter presenter,
      final RoomParticipant friend) {
    return new PokeSoundSender(presenter, friend);
  }

  @Override
  public Object apply(final Object pokeSound) throws Exception {
    final PokeSound notification = (PokeSound) pokeSound;
    return presenter.pokeManager.poke(friend, notification);
  }
}
