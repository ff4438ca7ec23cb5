/*
 * Dagger factory for NavigationPresenter. Each get() takes one value from each of its twelve
 * providers and passes them to the presenter constructor in a fixed order. It then runs the
 * members injector on the new instance before returning it, so the field-injected eventBus is set
 * by the time the caller receives the presenter.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.audio.RoomState;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.contacts.ContactsRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * The field names do not match the types they provide, so the generic type, not the name, says
 * what each provider supplies.
 */
public final class FriendsPresenterFactory implements Factory<NavigationPresenter> {
  private final MembersInjector<NavigationPresenter> membersInjector;
  /**
   * ioScheduler and mainScheduler share the type Provider<Scheduler>. Swapping them, here or in
   * the argument order, would compile but hand the presenter the wrong schedulers.
   */
  private final Provider<Scheduler> ioScheduler;
  private final Provider<Scheduler> mainScheduler;
  private final Provider<VideoRepository> homeManager;
  private final Provider<FriendsRepository> friendsManager;
  private final Provider<FeaturedVideoLoader> requestManager;
  private final Provider<PrivateRoomLoader> notifier;
  private final Provider<PokeManager> userProvider;
  private final Provider<AnalyticsLogger> preferences;
  private final Provider<RoomState> sessionStore;
  private final Provider<ContactsRepository> analytics;
  private final Provider<MainApplication> application;
  private final Provider<AudioController> cacheStore;

  public FriendsPresenterFactory(
      MembersInjector<NavigationPresenter> membersInjector,
      Provider<Scheduler> ioScheduler,
      Provider<Scheduler> mainScheduler,
      Provider<VideoRepository> homeManager,
      Provider<FriendsRepository> friendsManager,
      Provider<FeaturedVideoLoader> requestManager,
      Provider<PrivateRoomLoader> notifier,
      Provider<PokeManager> userProvider,
      Provider<AnalyticsLogger> preferences,
      Provider<RoomState> sessionStore,
      Provider<ContactsRepository> analytics,
      Provider<MainApplication> application,
      Provider<AudioController> cacheStore) {
    // These asserts are checked only when assertions are enabled. Without them a null provider
    // fails later, inside createPresenter.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert ioScheduler != null;
    this.ioScheduler = ioScheduler;
    assert mainScheduler != null;
    this.mainScheduler = mainScheduler;
    assert homeManager != null;
    this.homeManager = homeManager;
    assert friendsManager != null;
    this.friendsManager = friendsManager;
    assert requestManager != null;
    this.requestManager = requestManager;
    assert notifier != null;
    this.notifier = notifier;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert preferences != null;
    this.preferences = preferences;
    assert sessionStore != null;
    this.sessionStore = sessionStore;
    assert analytics != null;
    this.analytics = analytics;
    assert application != null;
    this.application = application;
    assert cacheStore != null;
    this.cacheStore = cacheStore;
  }

  @Override
  public NavigationPresenter get() {
    return createPresenter();
  }

  public NavigationPresenter createPresenter() {
    // The constructor arguments are positional and must stay in the constructor's declared order.
    // MembersInjectors.injectMembers calls the injector on the instance and returns that instance,
    // so constructor injection happens first and field injection second.
    return MembersInjectors.injectMembers(
        membersInjector,
        new NavigationPresenter(
            ioScheduler.get(),
            mainScheduler.get(),
            homeManager.get(),
            friendsManager.get(),
            requestManager.get(),
            notifier.get(),
            userProvider.get(),
            preferences.get(),
            sessionStore.get(),
            analytics.get(),
            application.get(),
            cacheStore.get()));
  }

  /**
   * Static creation method that takes the same arguments in the same order as the constructor and
   * simply forwards them.
   */
  public static Factory<NavigationPresenter> create(
      MembersInjector<NavigationPresenter> membersInjector,
      Provider<Scheduler> ioScheduler,
      Provider<Scheduler> mainScheduler,
      Provider<VideoRepository> homeManager,
      Provider<FriendsRepository> friendsManager,
      Provider<FeaturedVideoLoader> requestManager,
      Provider<PrivateRoomLoader> notifier,
      Provider<PokeManager> userProvider,
      Provider<AnalyticsLogger> preferences,
      Provider<RoomState> sessionStore,
      Provider<ContactsRepository> analytics,
      Provider<MainApplication> application,
      Provider<AudioController> cacheStore) {
    return new FriendsPresenterFactory(
        membersInjector,
        ioScheduler,
        mainScheduler,
        homeManager,
        friendsManager,
        requestManager,
        notifier,
        userProvider,
        preferences,
        sessionStore,
        analytics,
        application,
        cacheStore);
  }
}
