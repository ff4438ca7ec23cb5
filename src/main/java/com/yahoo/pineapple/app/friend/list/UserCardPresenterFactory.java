/*
 * Dagger-style factory that builds a UserCardPresenter. It keeps one provider per constructor
 * argument plus a members injector. Each get call pulls fresh values from every provider,
 * constructs a new presenter and runs member injection on it before returning it. The static
 * create method only forwards to the constructor.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class UserCardPresenterFactory implements Factory<UserCardPresenter> {
  private final MembersInjector<UserCardPresenter> membersInjector;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<AnalyticsLogger> analyticsProvider;

  private final Provider<SafeSubject<Event>> eventBusProvider;

  private final Provider<FriendsRepository> friendRepositoryProvider;

  public UserCardPresenterFactory(
      MembersInjector<UserCardPresenter> membersInjector,
      Provider<Scheduler> schedulerProvider,
      Provider<AnalyticsLogger> analyticsProvider,
      Provider<SafeSubject<Event>> eventBusProvider,
      Provider<FriendsRepository> friendRepositoryProvider) {
    // These checks only run when Java assertions are enabled; otherwise a null provider fails
    // later, on the first get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert friendRepositoryProvider != null;
    this.friendRepositoryProvider = friendRepositoryProvider;
  }

  @Override
  public UserCardPresenter get() {
    // Each call builds a new presenter; this class caches none.
    return MembersInjectors.injectMembers(
        membersInjector,
        new UserCardPresenter(
            schedulerProvider.get(),
            analyticsProvider.get(),
            eventBusProvider.get(),
            friendRepositoryProvider.get()));
  }

  public static Factory<UserCardPresenter> create(
      MembersInjector<UserCardPresenter> membersInjector,
      Provider<Scheduler> schedulerProvider,
      Provider<AnalyticsLogger> analyticsProvider,
      Provider<SafeSubject<Event>> eventBusProvider,
      Provider<FriendsRepository> friendRepositoryProvider) {
    return new UserCardPresenterFactory(
        membersInjector,
        schedulerProvider,
        analyticsProvider,
        eventBusProvider,
        friendRepositoryProvider);
  }
}
