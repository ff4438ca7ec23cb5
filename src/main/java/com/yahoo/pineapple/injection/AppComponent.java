/*
 * Declares the app-level dependency graph. Two injectors fill the start and home activities. The
 * getters hand out schedulers, the RefWatcher, utility helpers, the event and outcome stores, feed
 * and room services, and login and screenshot streams. Names and return types are paired as
 * declared: for example, getBus gives the RefWatcher and getConfig the PermissionRequester, so
 * pick a getter by its return type.
 */
package com.yahoo.pineapple.injection;

import com.squareup.leakcanary.RefWatcher;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.audio.RoomState;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.app.start.ui.StartActivity;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.subjects.Subject;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Component that injects the activities and exposes the app-wide dependencies.
 */
public interface AppComponent {

  // ------------------------------------
  // Injectors
  // ------------------------------------

  /**
   * Injects the dependencies of the given {@link StartActivity}.
   *
   * @param activity activity to be injected
   */
  void injectStartActivity(StartActivity activity);

  /**
   * Injects the dependencies of the given {@link HomeActivity}.
   *
   * @param activity activity to be injected
   */
  void injectHomeActivity(HomeActivity activity);

  // ------------------------------------
  // Getters
  // ------------------------------------

  MainApplication getApplication();

  /**
   * Two getters return Scheduler, so the method called decides which scheduler is used, not the
   * type.
   */
  Scheduler getMainScheduler();

  Scheduler getIoScheduler();

  /**
   * Returns the RefWatcher, which is the only getter here of that type.
   */
  RefWatcher getBus();

  AnalyticsLogger getAnalyticsTracker();

  PermissionRequester getConfig();

  ProfilePhotoPicker getSettings();

  AppPreferences getFeatureFlags();

  GoogleSearchSuggestionsApiService getSearchSuggestionsService();

  /**
   * getAppStateStore carries Event values while getStateStore carries Outcome values, so the two
   * stores cannot be swapped.
   */
  SafeSubject<Event> getAppStateStore();

  SafeSubject<Outcome> getStateStore();

  FriendsRepository getHomeRepository();

  VideoRepository getVideoRepository();

  FeaturedVideoLoader getHomeNavigator();

  PrivateRoomLoader getFeedRepository();

  /**
   * Returns the ContactsRepository regardless of the image-loader name.
   */
  ContactsRepository getImageLoader();

  RoomJoiner getSearchRepository();

  /**
   * Returns the PokeManager, whose type comes from the audio package.
   */
  PokeManager getDownloadManager();

  RoomState getRoomState();

  RoomSessionManager getPlaylistRepository();

  /**
   * Being a Subject, this lets holders both emit and observe Boolean values, unlike the Observable
   * from getLoginObservable, which can only be observed.
   */
  Subject<Boolean> getLoggedInSubject();

  /**
   * Subject typed to Event.ScreenShotDetected, so only screenshot events can be pushed into it.
   */
  Subject<Event.ScreenShotDetected> getEventSubject();

  /**
   * Returns the AudioController even though the name speaks of accounts.
   */
  AudioController getAccountRepository();

  OnboardingState getSyncManager();

  Observable<Boolean> getLoginObservable();
}
