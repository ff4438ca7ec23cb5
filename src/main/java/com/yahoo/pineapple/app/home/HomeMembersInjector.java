/*
 * Sets the injectable fields of a HomeFragment from thirteen Providers, following Dagger's
 * MembersInjector contract. The constructor, or the create() factory that only forwards to it,
 * stores the providers; injectMembers then lets FragmentMembersInjector fill the fields it handles
 * from three of them before assigning the fragment's own fields directly. Twelve providers are
 * read with get() on each call, every one but busProvider, so nothing is cached here and each
 * injection asks the providers again.
 */
package com.yahoo.pineapple.app.home;

import com.squareup.leakcanary.RefWatcher;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.home.friends.NavigationPresenter;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;
import dagger.MembersInjector;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class HomeMembersInjector implements MembersInjector<HomeFragment> {
  /**
   * Each provider is matched to a fragment field only in injectMembers, so that method, not the
   * field name, tells where a provided value ends up.
   */
  private final Provider<SafeSubject<Event>> stateProvider;

  private final Provider<RefWatcher> busProvider;

  private final Provider<AnalyticsLogger> settingsProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<NavigationPresenter> presenterProvider;

  private final Provider<SafeSubject<Outcome>> eventsProvider;

  private final Provider<ContactsRepository> resourcesProvider;

  private final Provider<FriendsRepository> adapterProvider;

  private final Provider<VideoRepository> navigatorProvider;

  private final Provider<FeaturedVideoLoader> trackerProvider;

  private final Provider<PrivateRoomLoader> managerProvider;

  private final Provider<AppPreferences> clockProvider;

  private final Provider<OnboardingState> configProvider;

  public HomeMembersInjector(
      Provider<SafeSubject<Event>> stateProvider,
      Provider<RefWatcher> busProvider,
      Provider<AnalyticsLogger> settingsProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<NavigationPresenter> presenterProvider,
      Provider<SafeSubject<Outcome>> eventsProvider,
      Provider<ContactsRepository> resourcesProvider,
      Provider<FriendsRepository> adapterProvider,
      Provider<VideoRepository> navigatorProvider,
      Provider<FeaturedVideoLoader> trackerProvider,
      Provider<PrivateRoomLoader> managerProvider,
      Provider<AppPreferences> clockProvider,
      Provider<OnboardingState> configProvider) {
    // These assert checks run only when the JVM has assertions enabled; otherwise a null provider
    // is stored silently and shows up later, when injectMembers uses it.
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventsProvider != null;
    this.eventsProvider = eventsProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert clockProvider != null;
    this.clockProvider = clockProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it adds no checks of its own
   * and returns a new injector on every call.
   */
  public static MembersInjector<HomeFragment> create(
      Provider<SafeSubject<Event>> stateProvider,
      Provider<RefWatcher> busProvider,
      Provider<AnalyticsLogger> settingsProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<NavigationPresenter> presenterProvider,
      Provider<SafeSubject<Outcome>> eventsProvider,
      Provider<ContactsRepository> resourcesProvider,
      Provider<FriendsRepository> adapterProvider,
      Provider<VideoRepository> navigatorProvider,
      Provider<FeaturedVideoLoader> trackerProvider,
      Provider<PrivateRoomLoader> managerProvider,
      Provider<AppPreferences> clockProvider,
      Provider<OnboardingState> configProvider) {
    return new HomeMembersInjector(
        stateProvider,
        busProvider,
        settingsProvider,
        schedulerProvider,
        presenterProvider,
        eventsProvider,
        resourcesProvider,
        adapterProvider,
        navigatorProvider,
        trackerProvider,
        managerProvider,
        clockProvider,
        configProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // The null check comes before any provider is read, so a null fragment throws a
    // NullPointerException with this message and leaves every provider untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The three helper calls receive the Provider objects themselves, not values from get(), and
    // run before the fragment's own fields are assigned.
    FragmentMembersInjector.injectEventSubject(instance, stateProvider);
    FragmentMembersInjector.injectBus(instance, busProvider);
    FragmentMembersInjector.injectAnalyticsLogger(instance, settingsProvider);
    // Each remaining assignment calls get() once; whether repeated injections share an instance
    // depends on how each provider is bound, not on this class.
    instance.mainScheduler = schedulerProvider.get();
    instance.presenter = presenterProvider.get();
    // stateProvider was also passed to injectEventSubject above, so it is consumed twice: once by
    // the helper and once by this direct get().
    instance.eventBus = stateProvider.get();
    instance.stateBus = eventsProvider.get();
    instance.contactStore = resourcesProvider.get();
    instance.floatingPlayer = adapterProvider.get();
    instance.refreshHandler = navigatorProvider.get();
    instance.homeLoader = trackerProvider.get();
    // settingsProvider likewise serves twice: once through injectAnalyticsLogger above and again
    // here for the analytics field.
    instance.analytics = settingsProvider.get();
    instance.friendLoader = managerProvider.get();
    instance.voiceSettings = clockProvider.get();
    instance.featureFlags = configProvider.get();
  }
}
