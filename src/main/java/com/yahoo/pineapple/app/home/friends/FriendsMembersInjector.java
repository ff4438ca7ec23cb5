/*
 * Dagger members injector that fills the presenter's eventBus field from a provider after
 * construction. FriendsPresenterFactory runs it on each new presenter, and the consumers that emit
 * Close events depend on that field.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendsMembersInjector implements MembersInjector<NavigationPresenter> {
  private final Provider<SafeSubject<Event>> presenterProvider;

  public FriendsMembersInjector(Provider<SafeSubject<Event>> presenterProvider) {
    // The assert only runs when the JVM has assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(NavigationPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so whether presenters share one subject depends on the
    // provider's scoping.
    instance.eventBus = presenterProvider.get();
  }

  public static MembersInjector<NavigationPresenter> create(
      Provider<SafeSubject<Event>> presenterProvider) {
    return new FriendsMembersInjector(presenterProvider);
  }
}
