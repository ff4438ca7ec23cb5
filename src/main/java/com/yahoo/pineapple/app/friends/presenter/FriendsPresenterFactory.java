/*
 * Dagger factory that builds a FriendsPresenter from a scheduler and an analytics logger supplied
 * by providers. It then runs the members injector on the new presenter to fill its repository
 * field, so the presenter is complete only after both steps.
 */
package com.yahoo.pineapple.app.friends.presenter;

import com.yahoo.pineapple.util.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class FriendsPresenterFactory implements Factory<FriendsPresenter> {
  private final MembersInjector<FriendsPresenter> membersInjector;

  private final Provider<io.reactivex.Scheduler> contextProvider;

  private final Provider<AnalyticsLogger> trackerProvider;

  public FriendsPresenterFactory(
      MembersInjector<FriendsPresenter> membersInjector,
      Provider<io.reactivex.Scheduler> contextProvider,
      Provider<AnalyticsLogger> trackerProvider) {
    // These checks are assert statements, so they run only when the JVM has assertions enabled.
    // Otherwise null providers are stored and fail later, in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public FriendsPresenter get() {
    // Each call builds a new presenter; nothing is cached here.
    return createPresenter();
  }

  public FriendsPresenter createPresenter() {
    // The providers are queried on every call, in constructor argument order: scheduler first,
    // then logger. Injection then runs on the new instance before it is returned.
    return MembersInjectors.injectMembers(
        membersInjector, new FriendsPresenter(contextProvider.get(), trackerProvider.get()));
  }

  public static Factory<FriendsPresenter> create(
      MembersInjector<FriendsPresenter> membersInjector,
      Provider<io.reactivex.Scheduler> contextProvider,
      Provider<AnalyticsLogger> trackerProvider) {
    // Static entry point that only wraps the constructor.
    return new FriendsPresenterFactory(membersInjector, contextProvider, trackerProvider);
  }
}
