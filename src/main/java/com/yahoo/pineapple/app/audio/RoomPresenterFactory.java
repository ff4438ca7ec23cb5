/*
 * Assembles a RoomSessionManager from eight injected providers: a Scheduler, a RoomJoiner, an
 * Event SafeSubject, AppPreferences, AnalyticsLogger, MainApplication, FriendsRepository and
 * VideoRepository. Each get or createPresenter call asks every provider for a value and builds a
 * new manager, so whether two managers share a dependency depends on that provider. The static
 * create wraps the providers in a new factory.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomPresenterFactory implements Factory {
  private final Provider<io.reactivex.Scheduler> scheduler;
  private final Provider<RoomJoiner> roomRepositoryProvider;
  private final Provider<SafeSubject<Event>> eventBusProvider;
  private final Provider<AppPreferences> prefsProvider;
  private final Provider<AnalyticsLogger> analyticsProvider;
  private final Provider<MainApplication> applicationProvider;
  private final Provider<FriendsRepository> playerProvider;
  private final Provider<VideoRepository> signalProvider;

  @Override
  public Object get() {
    // Delegates to createPresenter, so the untyped get and the typed call build the same thing.
    return createPresenter();
  }

  /**
   * Each assert runs only with assertions enabled; no provider is called here, only later in
   * createPresenter.
   */
  public RoomPresenterFactory(Provider<io.reactivex.Scheduler> scheduler, Provider<RoomJoiner> roomRepositoryProvider, Provider<SafeSubject<Event>> eventBusProvider, Provider<AppPreferences> prefsProvider, Provider<AnalyticsLogger> analyticsProvider, Provider<MainApplication> applicationProvider, Provider<FriendsRepository> playerProvider, Provider<VideoRepository> signalProvider) {
    assert scheduler != null;
    this.scheduler = scheduler;
    assert roomRepositoryProvider != null;
    this.roomRepositoryProvider = roomRepositoryProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert signalProvider != null;
    this.signalProvider = signalProvider;
  }

  public RoomSessionManager createPresenter() {
    // Java evaluates arguments from left to right, so each provider is called in the order listed,
    // and any side effects of one happen before those of the providers to its right.
    return new RoomSessionManager(scheduler.get(), roomRepositoryProvider.get(), eventBusProvider.get(), prefsProvider.get(), analyticsProvider.get(), applicationProvider.get(), playerProvider.get(), signalProvider.get());
  }

  /**
   * Nothing is cached: each get on the returned factory builds another manager, so a caller that
   * needs one shared manager must keep the result of a single get.
   */
  public static Factory<RoomSessionManager> create(Provider<io.reactivex.Scheduler> scheduler, Provider<RoomJoiner> roomRepositoryProvider, Provider<SafeSubject<Event>> eventBusProvider, Provider<AppPreferences> prefsProvider, Provider<AnalyticsLogger> analyticsProvider, Provider<MainApplication> applicationProvider, Provider<FriendsRepository> playerProvider, Provider<VideoRepository> signalProvider) {
    return new RoomPresenterFactory(scheduler, roomRepositoryProvider, eventBusProvider, prefsProvider, analyticsProvider, applicationProvider, playerProvider, signalProvider);
  }
}
