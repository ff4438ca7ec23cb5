/*
 * Builds a new FindFriendsPresenter on every request, as a Dagger factory. Each call takes a fresh
 * value from each of the five providers, passes them to the presenter constructor in a fixed
 * order, and then runs the members injector on the new object so its injected members are set
 * before it is returned. The static create method only wraps the constructor.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.util.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class FindFriendsPresenterFactory implements Factory<FindFriendsPresenter> {
  private final MembersInjector<FindFriendsPresenter> findFriendsPresenterMembersInjector;

  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<FriendsRepository> friendsRepositoryProvider;

  /**
   * Supplies a PokeManager, passed as the fourth constructor argument.
   */
  private final Provider<PokeManager> contactsRepositoryProvider;

  private final Provider<AnalyticsLogger> analyticsProvider;

  public FindFriendsPresenterFactory(
      MembersInjector<FindFriendsPresenter> findFriendsPresenterMembersInjector,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<FriendsRepository> friendsRepositoryProvider,
      Provider<PokeManager> contactsRepositoryProvider,
      Provider<AnalyticsLogger> analyticsProvider) {
    // These asserts reject null providers only when the JVM runs with assertions enabled;
    // otherwise a null is stored and fails later, when the presenter is created.
    assert findFriendsPresenterMembersInjector != null;
    this.findFriendsPresenterMembersInjector = findFriendsPresenterMembersInjector;
    assert mainSchedulerProvider != null;
    this.mainSchedulerProvider = mainSchedulerProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert friendsRepositoryProvider != null;
    this.friendsRepositoryProvider = friendsRepositoryProvider;
    assert contactsRepositoryProvider != null;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public FindFriendsPresenter get() {
    return createPresenter();
  }


  /**
   * Nothing is cached, so every call, through get or directly, yields a separate presenter built
   * from new provider values.
   */
  public FindFriendsPresenter createPresenter() {
    // The constructor runs first and member injection second, so injected members are not yet set
    // while the constructor executes.
    return MembersInjectors.injectMembers(
        findFriendsPresenterMembersInjector,
        new FindFriendsPresenter(
            mainSchedulerProvider.get(),
            ioSchedulerProvider.get(),
            friendsRepositoryProvider.get(),
            contactsRepositoryProvider.get(),
            analyticsProvider.get()));
  }

  public static Factory<FindFriendsPresenter> create(
      MembersInjector<FindFriendsPresenter> findFriendsPresenterMembersInjector,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<FriendsRepository> friendsRepositoryProvider,
      Provider<PokeManager> contactsRepositoryProvider,
      Provider<AnalyticsLogger> analyticsProvider) {
    return new FindFriendsPresenterFactory(
        findFriendsPresenterMembersInjector,
        mainSchedulerProvider,
        ioSchedulerProvider,
        friendsRepositoryProvider,
        contactsRepositoryProvider,
        analyticsProvider);
  }
}
