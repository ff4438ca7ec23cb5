/*
 * Dagger members injector for UserWidgetFragment that holds one Provider per dependency.
 * injectFragment passes three providers to FragmentMembersInjector for the base-class fields, then
 * sets each of the fragment's own injected fields from a provider's get(). create is a static
 * factory that wraps the constructor. The RefWatcher from busProvider reaches only the base class;
 * the fragment has no field of its own for it.
 */
package com.yahoo.pineapple.app.friends.widget;

import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.friend.list.UserCardPresenter;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class UserWidgetFragmentMembersInjector implements MembersInjector<UserWidgetFragment> {
  private final Provider<SafeSubject<Event>> eventBusProvider;

  /**
   * Used only for the base-class injection in injectFragment.
   */
  private final Provider<com.squareup.leakcanary.RefWatcher> busProvider;

  /**
   * Used both for injectAnalyticsLogger and for the fragment's analyticsTracker field.
   */
  private final Provider<AnalyticsLogger> utilProvider;

  private final Provider<UserCardPresenter> presenterProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<FriendsRepository> friendsInteractorProvider;

  /**
   * Supplies the ContactsRepository that is stored in the fragment field named analytics.
   */
  private final Provider<ContactsRepository> analyticsProvider;

  private final Provider<RoomSessionManager> imageSignalBusProvider;

  private final Provider<OnboardingState> feedbackControllerProvider;

  public UserWidgetFragmentMembersInjector(
      Provider<SafeSubject<Event>> eventBusProvider,
      Provider<com.squareup.leakcanary.RefWatcher> busProvider,
      Provider<AnalyticsLogger> utilProvider,
      Provider<UserCardPresenter> presenterProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<FriendsRepository> friendsInteractorProvider,
      Provider<ContactsRepository> analyticsProvider,
      Provider<RoomSessionManager> imageSignalBusProvider,
      Provider<OnboardingState> feedbackControllerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored as it is.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert utilProvider != null;
    this.utilProvider = utilProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert uiSchedulerProvider != null;
    this.uiSchedulerProvider = uiSchedulerProvider;
    assert friendsInteractorProvider != null;
    this.friendsInteractorProvider = friendsInteractorProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert imageSignalBusProvider != null;
    this.imageSignalBusProvider = imageSignalBusProvider;
    assert feedbackControllerProvider != null;
    this.feedbackControllerProvider = feedbackControllerProvider;
  }

  public static MembersInjector<UserWidgetFragment> create(
      Provider<SafeSubject<Event>> eventBusProvider,
      Provider<com.squareup.leakcanary.RefWatcher> busProvider,
      Provider<AnalyticsLogger> utilProvider,
      Provider<UserCardPresenter> presenterProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<FriendsRepository> friendsInteractorProvider,
      Provider<ContactsRepository> analyticsProvider,
      Provider<RoomSessionManager> imageSignalBusProvider,
      Provider<OnboardingState> feedbackControllerProvider) {
    // Uses the same parameter order as the constructor, which it calls directly.
    return new UserWidgetFragmentMembersInjector(
        eventBusProvider,
        busProvider,
        utilProvider,
        presenterProvider,
        uiSchedulerProvider,
        friendsInteractorProvider,
        analyticsProvider,
        imageSignalBusProvider,
        feedbackControllerProvider);
  }

  @Override
  public void injectMembers(UserWidgetFragment instance) {
    // Hands the work to injectFragment.
    injectFragment((UserWidgetFragment) instance);
  }

  public void injectFragment(UserWidgetFragment instance) {
    // A null fragment is rejected before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, then this class's own fields; eventBusProvider and
    // utilProvider are also used again below.
    FragmentMembersInjector.injectEventSubject(instance, eventBusProvider);
    FragmentMembersInjector.injectBus(instance, busProvider);
    FragmentMembersInjector.injectAnalyticsLogger(instance, utilProvider);
    // get() is called once per provider for each injection; whether it returns a shared or a new
    // object depends on that provider's scope.
    instance.presenter = presenterProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.uiScheduler = uiSchedulerProvider.get();
    instance.friendsInteractor = friendsInteractorProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.imageSignalBus = imageSignalBusProvider.get();
    instance.analyticsTracker = utilProvider.get();
    instance.feedbackController = feedbackControllerProvider.get();
  }
}
