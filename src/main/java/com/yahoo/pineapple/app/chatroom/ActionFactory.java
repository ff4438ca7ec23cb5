/*
 * Copies seventeen dependencies into a ChatRoomFragment when injectMembers is called, reading each
 * one from the Provider given to the constructor or to create. The event subject, RefWatcher and
 * analytics providers go first to FragmentMembersInjector's three static methods for the fields
 * the fragment inherits. Then the event subject and analytics providers are read again, along with
 * fourteen others, for the fields ChatRoomFragment declares itself. The constructor only stores
 * providers, so no dependency is obtained until injectMembers runs. The constructor, create and
 * their caller must all list the providers in one order.
 */
package com.yahoo.pineapple.app.chatroom;

import com.squareup.leakcanary.RefWatcher;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.room.view.ChatRoomController;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;
import dagger.MembersInjector;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.Subject;
import javax.inject.Provider;

/**
 * Fills ChatRoomFragment's injected fields from seventeen providers, in the order
 * DaggerAppComponent2 passes them. It holds only providers, so one instance can inject any number
 * of fragments.
 */
public final class ActionFactory implements MembersInjector<ChatRoomFragment> {
  /**
   * Read twice per injection: once by FragmentMembersInjector.injectEventSubject for the inherited
   * field, and once for ChatRoomFragment.eventBus. The two fields hold the same object only if
   * this provider returns the same object on each get.
   */
  private final Provider<SafeSubject<Event>> eventBusProvider;

  /**
   * Used only for the inherited field that FragmentMembersInjector.injectBus sets;
   * ChatRoomFragment gets no field of its own from it.
   */
  private final Provider<RefWatcher> busProvider;

  /**
   * Like the event subject provider, it is read once for the inherited logger and again for
   * ChatRoomFragment.analytics.
   */
  private final Provider<AnalyticsLogger> analyticsProvider;

  private final Provider<MainApplication> applicationProvider;

  /**
   * This and ioSchedulerProvider share the type Provider<Scheduler>, so swapping their positions
   * in a constructor or create call still compiles. The fragment would then get the wrong
   * scheduler as mainScheduler.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<ChatRoomController> controllerProvider;

  private final Provider<RoomSessionManager> roomManagerProvider;

  private final Provider<FriendsRepository> friendsRepositoryProvider;

  private final Provider<Subject<Boolean>> connectivityProvider;

  private final Provider<Subject<Event.ScreenShotDetected>> screenShotProvider;

  private final Provider<PermissionRequester> permissionRequesterProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<ProfilePhotoPicker> photoPickerProvider;

  private final Provider<AudioController> audioControllerProvider;

  private final Provider<OnboardingState> onboardingProvider;

  private final Provider<Observable<Boolean>> orientationProvider;

  /**
   * Stores the providers and calls no get(), so building this injector creates none of the
   * dependencies; a provider that throws fails only at injection.
   */
  public ActionFactory(
      Provider<SafeSubject<Event>> eventBusProvider,
      Provider<RefWatcher> busProvider,
      Provider<AnalyticsLogger> analyticsProvider,
      Provider<MainApplication> applicationProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<ChatRoomController> controllerProvider,
      Provider<RoomSessionManager> roomManagerProvider,
      Provider<FriendsRepository> friendsRepositoryProvider,
      Provider<Subject<Boolean>> connectivityProvider,
      Provider<Subject<Event.ScreenShotDetected>> screenShotProvider,
      Provider<PermissionRequester> permissionRequesterProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ProfilePhotoPicker> photoPickerProvider,
      Provider<AudioController> audioControllerProvider,
      Provider<OnboardingState> onboardingProvider,
      Provider<Observable<Boolean>> orientationProvider) {
    this.eventBusProvider = eventBusProvider;
    this.busProvider = busProvider;
    this.analyticsProvider = analyticsProvider;
    this.applicationProvider = applicationProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.controllerProvider = controllerProvider;
    this.roomManagerProvider = roomManagerProvider;
    this.friendsRepositoryProvider = friendsRepositoryProvider;
    this.connectivityProvider = connectivityProvider;
    this.screenShotProvider = screenShotProvider;
    this.permissionRequesterProvider = permissionRequesterProvider;
    this.preferencesProvider = preferencesProvider;
    this.photoPickerProvider = photoPickerProvider;
    this.audioControllerProvider = audioControllerProvider;
    this.onboardingProvider = onboardingProvider;
    this.orientationProvider = orientationProvider;
  }

  /**
   * Static factory that passes the providers through in the constructor's order.
   */
  public static MembersInjector<ChatRoomFragment> create(
      Provider<SafeSubject<Event>> eventBusProvider,
      Provider<RefWatcher> busProvider,
      Provider<AnalyticsLogger> analyticsProvider,
      Provider<MainApplication> applicationProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<ChatRoomController> controllerProvider,
      Provider<RoomSessionManager> roomManagerProvider,
      Provider<FriendsRepository> friendsRepositoryProvider,
      Provider<Subject<Boolean>> connectivityProvider,
      Provider<Subject<Event.ScreenShotDetected>> screenShotProvider,
      Provider<PermissionRequester> permissionRequesterProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ProfilePhotoPicker> photoPickerProvider,
      Provider<AudioController> audioControllerProvider,
      Provider<OnboardingState> onboardingProvider,
      Provider<Observable<Boolean>> orientationProvider) {
    // Each argument goes to the constructor parameter in the same position. The result is typed as
    // the MembersInjector interface, so callers see only injectMembers.
    return new ActionFactory(
        eventBusProvider,
        busProvider,
        analyticsProvider,
        applicationProvider,
        mainSchedulerProvider,
        ioSchedulerProvider,
        controllerProvider,
        roomManagerProvider,
        friendsRepositoryProvider,
        connectivityProvider,
        screenShotProvider,
        permissionRequesterProvider,
        preferencesProvider,
        photoPickerProvider,
        audioControllerProvider,
        onboardingProvider,
        orientationProvider);
  }

  @Override
  public void injectMembers(ChatRoomFragment instance) {
    // Rejects null before any provider is read, so a null argument consults no provider and
    // creates no dependency.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base fields first, then the fragment's own.
    FragmentMembersInjector.injectEventSubject(instance, eventBusProvider);
    FragmentMembersInjector.injectBus(instance, busProvider);
    FragmentMembersInjector.injectAnalyticsLogger(instance, analyticsProvider);
    // The two providers passed whole to the base injector above are read here again with get() for
    // the fragment's own eventBus and analytics fields.
    instance.eventBus = eventBusProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.application = applicationProvider.get();
    instance.mainScheduler = mainSchedulerProvider.get();
    instance.ioScheduler = ioSchedulerProvider.get();
    instance.controller = controllerProvider.get();
    instance.roomManager = roomManagerProvider.get();
    instance.friendsRepository = friendsRepositoryProvider.get();
    instance.connectivitySubject = connectivityProvider.get();
    instance.screenShotSubject = screenShotProvider.get();
    instance.permissionRequester = permissionRequesterProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.photoPicker = photoPickerProvider.get();
    instance.audioController = audioControllerProvider.get();
    instance.onboardingState = onboardingProvider.get();
    // Completes the sixteen fields the fragment declares. A provider that throws part way leaves
    // the fields after it unassigned.
    instance.orientationObservable = orientationProvider.get();
  }
}
