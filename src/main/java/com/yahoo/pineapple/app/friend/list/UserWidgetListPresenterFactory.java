/*
 * Dagger-style factory for UserWidgetListPresenter. It holds one provider per constructor argument
 * plus a members injector. Each get call reads every provider once, builds a new presenter and
 * applies member injection before returning it. The static create method forwards its arguments to
 * the constructor unchanged.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.util.contacts.ContactsRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class UserWidgetListPresenterFactory implements Factory<UserWidgetListPresenter> {
  private final MembersInjector<UserWidgetListPresenter> membersInjector;

  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<FriendsRepository> friendRepositoryProvider;

  private final Provider<ContactsRepository> profileSourceProvider;

  public UserWidgetListPresenterFactory(
      MembersInjector<UserWidgetListPresenter> membersInjector,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<FriendsRepository> friendRepositoryProvider,
      Provider<ContactsRepository> profileSourceProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider surfaces on the
    // first get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert uiSchedulerProvider != null;
    this.uiSchedulerProvider = uiSchedulerProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert friendRepositoryProvider != null;
    this.friendRepositoryProvider = friendRepositoryProvider;
    assert profileSourceProvider != null;
    this.profileSourceProvider = profileSourceProvider;
  }

  @Override
  public UserWidgetListPresenter get() {
    // The main scheduler must come before the io scheduler. Both are Scheduler, so swapping them
    // still compiles.
    return MembersInjectors.injectMembers(
        membersInjector,
        new UserWidgetListPresenter(
            uiSchedulerProvider.get(),
            ioSchedulerProvider.get(),
            friendRepositoryProvider.get(),
            profileSourceProvider.get()));
  }

  /**
   * uiSchedulerProvider feeds the presenter's mainScheduler. Both scheduler providers share a
   * type, so callers of create must keep this order.
   */
  public static Factory<UserWidgetListPresenter> create(
      MembersInjector<UserWidgetListPresenter> membersInjector,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<FriendsRepository> friendRepositoryProvider,
      Provider<ContactsRepository> profileSourceProvider) {
    return new UserWidgetListPresenterFactory(
        membersInjector,
        uiSchedulerProvider,
        ioSchedulerProvider,
        friendRepositoryProvider,
        profileSourceProvider);
  }
}
