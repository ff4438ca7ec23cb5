/*
 * Builds an application-level dependency graph on top of an AppComponent2 and a
 * UtilComponentHolder. Builder collects both, build() rejects a missing one, and the private
 * constructor runs initialize(), which stores one Provider per dependency in a field. Nearly all
 * of those providers are small nested classes that keep the AppComponent2 and call one of its
 * methods on every get(). Two members injectors are built from these fields by position and fill
 * StartActivity and HomeActivity when the inject methods are called. The getters hand out single
 * dependencies through the same fields, and several field and getter names do not match the type
 * they hold, so read the types.
 */
package com.yahoo.pineapple.injection;

import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.HeartbeatScheduler;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.audio.RoomState;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.app.home.HomeActivityMembersInjector;
import com.yahoo.pineapple.app.home.YoutubeDataApiService;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.app.start.ui.StartActivity;
import com.yahoo.pineapple.app.start.ui.StartActivityMembersInjector;
import com.yahoo.pineapple.di.module.UtilComponentHolder;
import com.yahoo.pineapple.di.module.UtilComponentProvider;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.activity.BaseActivity;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;
import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Only Builder.build() can create an instance because the constructor is private. Every field is
 * assigned once in initialize() and never reassigned in the shown code, so the graph is fixed when
 * build() returns.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Field names often differ from the provided type: imageLoader yields ContactsRepository, config
   * PermissionRequester, settings ProfilePhotoPicker and featureFlags AppPreferences.
   */
  private Provider<SafeSubject<Event>> appStateStore;
  private Provider<okhttp3.OkHttpClient> client;
  private Provider<io.reactivex.Scheduler> ioScheduler;
  private Provider<io.reactivex.Scheduler> uiScheduler;
  private Provider<io.reactivex.subjects.Subject<Boolean>> loggedInSubject;
  private Provider<MainApplication> application;
  private Provider<IAccountManager> accountManager;
  private Provider<ContactsRepository> imageLoader;
  private Provider<AnalyticsLogger> analyticsTracker;
  private Provider<PermissionRequester> config;
  private Provider<ProfilePhotoPicker> settings;
  private Provider<AppPreferences> featureFlags;
  private MembersInjector<StartActivity> startActivityInjector;
  private Provider<SafeSubject<Outcome>> stateStore;
  private Provider<HeartbeatScheduler> appState;
  /**
   * The names in this group are misleading: homeRepository yields FriendsRepository,
   * homeDataSource FeaturedVideoLoader, feedRepository PrivateRoomLoader, playlistRepository
   * RoomSessionManager, accountRepository AudioController and syncManager OnboardingState.
   */
  private Provider<FriendsRepository> homeRepository;
  private Provider<FeaturedVideoLoader> homeDataSource;
  private Provider<PrivateRoomLoader> feedRepository;
  private Provider<RoomSessionManager> playlistRepository;
  private Provider<AudioController> accountRepository;
  private Provider<OnboardingState> syncManager;
  private Provider<io.reactivex.Observable<Boolean>> loginObservable;
  private MembersInjector<HomeActivity> homeActivityInjector;
  /**
   * Among the providers shown, this field alone caches its value, and it is the only one not built
   * from AppComponent2.
   */
  private Provider<BaseActivity> baseActivity;
  private Provider<io.reactivex.Scheduler> scheduler;
  private Provider<com.squareup.leakcanary.RefWatcher> busClient;
  private Provider<YoutubeDataApiService> youtubeDataApiService;
  private Provider<GoogleSearchSuggestionsApiService> googleSearchSuggestionsApiService;
  /**
   * homeNavigator yields VideoRepository and videoRepository yields RoomState, so
   * getVideoRepository() reads homeNavigator and getRoomState() reads videoRepository.
   */
  private Provider<VideoRepository> homeNavigator;
  private Provider<RoomJoiner> searchRepository;
  private Provider<PokeManager> downloadManager;
  private Provider<RoomState> videoRepository;
  private Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> eventSubject;

  /**
   * build() has already rejected a missing holder or dependencies before this runs. The assert is
   * checked only when assertions are enabled on the JVM.
   */
  private AppComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each provider stores a reference to the same AppComponent2 and does nothing else at
    // construction. The component's methods are first called on the first get(), not here. These
    // twelve fields must be assigned before StartActivityMembersInjector.create below, which
    // receives their current values; a field assigned later would be passed as null.
    this.appStateStore = new AppStateStoreProvider(builder.dependencies);
    this.client = new ClientProvider(builder.dependencies);
    this.ioScheduler = new IoSchedulerProvider(builder.dependencies);
    // The field named uiScheduler holds the provider for mainThreadScheduler() on AppComponent2;
    // the getMainScheduler() accessor below returns it.
    this.uiScheduler = new ComputationSchedulerProvider(builder.dependencies);
    // Backed by booleanSubject() on AppComponent2. It is exposed as a Subject, unlike
    // loginObservable, which comes from booleanObservable().
    this.loggedInSubject = new LoggedInSubjectProvider(builder.dependencies);
    this.application = new ApplicationProvider(builder.dependencies);
    this.accountManager = new AccountManagerProvider(builder.dependencies);
    this.imageLoader = new ImageLoaderProvider(builder.dependencies);
    this.analyticsTracker = new AnalyticsTrackerProvider(builder.dependencies);
    this.config = new AppInfoWrapperProvider(builder.dependencies);
    this.settings = new AppPreferencesPhotoProvider(builder.dependencies);
    this.featureFlags = new FeatureFlagManagerProvider(builder.dependencies);
    // Arguments are matched by position, not by name, and must follow the parameter order of
    // StartActivityMembersInjector.create. ioScheduler and uiScheduler share the type
    // Provider<io.reactivex.Scheduler>, so swapping them would still compile but give StartActivity the
    // wrong scheduler.
    this.startActivityInjector =
        StartActivityMembersInjector.create(
            appStateStore,
            client,
            uiScheduler,
            ioScheduler,
            loggedInSubject,
            application,
            accountManager,
            imageLoader,
            analyticsTracker,
            config,
            settings,
            featureFlags);
    // These nine must be assigned before HomeActivityMembersInjector.create below for the same
    // reason as the first group. The injector captures whatever each field holds at the moment of
    // the call.
    this.stateStore = new AppEngagementStoreProvider(builder.dependencies);
    this.appState = new AppStateProvider(builder.dependencies);
    // Backed by friendsRepository() on AppComponent2 and exposed through getHomeRepository().
    this.homeRepository = new HomeRepositoryProvider(builder.dependencies);
    this.homeDataSource = new HomeDataSourceProvider(builder.dependencies);
    this.feedRepository = new FeedRepositoryProvider(builder.dependencies);
    this.playlistRepository = new PlaylistRepositoryProvider(builder.dependencies);
    this.accountRepository = new AccountRepositoryProvider(builder.dependencies);
    this.syncManager = new SyncManagerProvider(builder.dependencies);
    this.loginObservable = new LoginObservableProvider(builder.dependencies);
    // Twenty providers, matched by position like the call above, with the same risk for the two
    // Provider<io.reactivex.Scheduler> arguments. This list takes stateStore and appState but not
    // settings.
    this.homeActivityInjector =
        HomeActivityMembersInjector.create(
            appStateStore,
            client,
            uiScheduler,
            ioScheduler,
            loggedInSubject,
            application,
            stateStore,
            accountManager,
            appState,
            homeRepository,
            homeDataSource,
            feedRepository,
            imageLoader,
            playlistRepository,
            analyticsTracker,
            accountRepository,
            config,
            featureFlags,
            syncManager,
            loginObservable);
    // The only provider built from utilComponentHolder rather than dependencies, and the only one
    // passed through dagger.internal.DoubleCheck.a.
    this.baseActivity = dagger.internal.DoubleCheck.provider(UtilComponentProvider.create(builder.utilComponentHolder));
    // No provider assigned from this line on is passed to either members injector. They are
    // reached only through this class's fields and getters.
    this.scheduler = new SchedulerProvider(builder.dependencies);
    this.busClient = new BusProvider(builder.dependencies);
    this.youtubeDataApiService = new YoutubeDataApiServiceProvider(builder.dependencies);
    this.googleSearchSuggestionsApiService =
        new GoogleSearchSuggestionsApiServiceProvider(builder.dependencies);
    this.homeNavigator = new HomeNavigatorProvider(builder.dependencies);
    this.searchRepository = new SearchRepositoryProvider(builder.dependencies);
    this.downloadManager = new DownloadManagerProvider(builder.dependencies);
    this.videoRepository = new VideoRepositoryProvider(builder.dependencies);
    this.eventSubject = new EventSubjectProvider(builder.dependencies);
  }

  @Override
  public void injectStartActivity(StartActivity activity) {
    // Delegates to the injector built in initialize(), so the values set on the activity come from
    // the twelve providers passed to StartActivityMembersInjector.create.
    startActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectHomeActivity(HomeActivity activity) {
    // Delegates to the injector built from the twenty providers listed in initialize(). It
    // includes stateStore and appState but not settings, so HomeActivity does not receive
    // ProfilePhotoPicker this way.
    homeActivityInjector.injectMembers(activity);
  }

  @Override
  public MainApplication getApplication() {
    // Every getter below calls get() on its field, which asks AppComponent2 again each time.
    // Repeated calls return whatever the component returns on that call, and a null from the
    // component surfaces here as NullPointerException.
    return application.get();
  }

  @Override
  public io.reactivex.Scheduler getIoScheduler() {
    return ioScheduler.get();
  }

  /**
   * Reads uiScheduler, which holds the mainThreadScheduler() provider.
   */
  @Override
  public io.reactivex.Scheduler getMainScheduler() {
    return uiScheduler.get();
  }

  @Override
  public com.squareup.leakcanary.RefWatcher getBus() {
    // The value is a leakcanary RefWatcher obtained through refWatcher(), despite the getter and
    // field names.
    return busClient.get();
  }

  @Override
  public AnalyticsLogger getAnalyticsTracker() {
    return analyticsTracker.get();
  }

  @Override
  public PermissionRequester getConfig() {
    return config.get();
  }

  @Override
  public ProfilePhotoPicker getSettings() {
    return settings.get();
  }

  @Override
  public AppPreferences getFeatureFlags() {
    return featureFlags.get();
  }

  @Override
  public GoogleSearchSuggestionsApiService getSearchSuggestionsService() {
    return googleSearchSuggestionsApiService.get();
  }

  @Override
  public SafeSubject<Event> getAppStateStore() {
    // Comes from eventSubject() on AppComponent2 via AppStateStoreProvider. getEventSubject()
    // below returns a different object, the screenshot subject.
    return appStateStore.get();
  }

  @Override
  public SafeSubject<Outcome> getStateStore() {
    // Backed by outcomeSubject() through AppEngagementStoreProvider.
    return stateStore.get();
  }

  @Override
  public FriendsRepository getHomeRepository() {
    return homeRepository.get();
  }

  @Override
  public VideoRepository getVideoRepository() {
    // Reads homeNavigator, the field that holds the VideoRepository provider.
    return homeNavigator.get();
  }

  @Override
  public FeaturedVideoLoader getHomeNavigator() {
    // Returns FeaturedVideoLoader from the homeDataSource field, not a navigator.
    return homeDataSource.get();
  }

  @Override
  public PrivateRoomLoader getFeedRepository() {
    // PrivateRoomLoader, obtained through privateRoomLoader().
    return feedRepository.get();
  }

  @Override
  public ContactsRepository getImageLoader() {
    // ContactsRepository, obtained through contactsRepository().
    return imageLoader.get();
  }

  @Override
  public RoomJoiner getSearchRepository() {
    // RoomJoiner, obtained through roomJoiner().
    return searchRepository.get();
  }

  @Override
  public PokeManager getDownloadManager() {
    // PokeManager, obtained through pokeManager().
    return downloadManager.get();
  }

  @Override
  public RoomState getRoomState() {
    // Reads the field named videoRepository, which holds the RoomState provider backed by
    // roomState().
    return videoRepository.get();
  }

  @Override
  public RoomSessionManager getPlaylistRepository() {
    // RoomSessionManager, obtained through roomSessionManager().
    return playlistRepository.get();
  }

  @Override
  public io.reactivex.subjects.Subject<Boolean> getLoggedInSubject() {
    return loggedInSubject.get();
  }

  @Override
  public io.reactivex.subjects.Subject<Event.ScreenShotDetected> getEventSubject() {
    // Returns the screenshot-event subject from screenshotSubject(), not the component's
    // eventSubject().
    return eventSubject.get();
  }

  @Override
  public AudioController getAccountRepository() {
    // AudioController, obtained through audioController().
    return accountRepository.get();
  }

  @Override
  public OnboardingState getSyncManager() {
    // OnboardingState, obtained through onboardingState().
    return syncManager.get();
  }

  @Override
  public io.reactivex.Observable<Boolean> getLoginObservable() {
    // Backed by booleanObservable() on AppComponent2.
    return loginObservable.get();
  }

  /**
   * Each nested provider stores the AppComponent2 given by initialize(). On every get() it calls
   * one method of that component and passes the result through Preconditions.checkNotNull. That
   * call throws NullPointerException with the given message when the method returns null. No
   * provider keeps the returned object.
   */
  private static class EventSubjectProvider implements Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> {
    private final AppComponent2 component;

    EventSubjectProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public io.reactivex.subjects.Subject<Event.ScreenShotDetected> get() {
      return Preconditions
          .checkNotNull(component.screenshotSubject(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class VideoRepositoryProvider implements Provider<RoomState> {
    private final AppComponent2 component;

    VideoRepositoryProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public RoomState get() {
      // Calls roomState(), so this class named for a video repository actually supplies RoomState.
      return Preconditions.checkNotNull(component.roomState(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DownloadManagerProvider implements Provider<PokeManager> {
    private final AppComponent2 component;

    DownloadManagerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public PokeManager get() {
      return Preconditions.checkNotNull(component.pokeManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SearchRepositoryProvider implements Provider<RoomJoiner> {
    private final AppComponent2 component;

    SearchRepositoryProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public RoomJoiner get() {
      return Preconditions.checkNotNull(component.roomJoiner(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class HomeNavigatorProvider implements Provider<VideoRepository> {
    private final AppComponent2 component;

    HomeNavigatorProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public VideoRepository get() {
      // Calls videoRepository() and backs the homeNavigator field.
      return Preconditions.checkNotNull(component.videoRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GoogleSearchSuggestionsApiServiceProvider implements Provider<GoogleSearchSuggestionsApiService> {
    private final AppComponent2 component;

    GoogleSearchSuggestionsApiServiceProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public GoogleSearchSuggestionsApiService get() {
      return Preconditions
          .checkNotNull(component.googleSearchSuggestionsApiService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class YoutubeDataApiServiceProvider implements Provider<YoutubeDataApiService> {
    private final AppComponent2 component;

    YoutubeDataApiServiceProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public YoutubeDataApiService get() {
      return Preconditions
          .checkNotNull(component.youtubeDataApiService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class BusProvider implements Provider<com.squareup.leakcanary.RefWatcher> {
    private final AppComponent2 component;

    BusProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public com.squareup.leakcanary.RefWatcher get() {
      // Calls refWatcher(); the class name refers to a bus, but the value is a RefWatcher.
      return Preconditions.checkNotNull(component.refWatcher(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SchedulerProvider implements Provider<io.reactivex.Scheduler> {
    private final AppComponent2 component;

    SchedulerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public io.reactivex.Scheduler get() {
      // Calls newThreadScheduler(). Of the three Scheduler providers, this is the one held in the
      // field named scheduler.
      return Preconditions
          .checkNotNull(component.newThreadScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class LoginObservableProvider implements Provider<io.reactivex.Observable<Boolean>> {
    private final AppComponent2 component;

    LoginObservableProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public io.reactivex.Observable<Boolean> get() {
      return Preconditions
          .checkNotNull(component.booleanObservable(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SyncManagerProvider implements Provider<OnboardingState> {
    private final AppComponent2 component;

    SyncManagerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public OnboardingState get() {
      return Preconditions.checkNotNull(component.onboardingState(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AccountRepositoryProvider implements Provider<AudioController> {
    private final AppComponent2 component;

    AccountRepositoryProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public AudioController get() {
      // Calls audioController() and backs the field named accountRepository.
      return Preconditions
          .checkNotNull(component.audioController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PlaylistRepositoryProvider implements Provider<RoomSessionManager> {
    private final AppComponent2 component;

    PlaylistRepositoryProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public RoomSessionManager get() {
      return Preconditions.checkNotNull(component.roomSessionManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FeedRepositoryProvider implements Provider<PrivateRoomLoader> {
    private final AppComponent2 component;

    FeedRepositoryProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public PrivateRoomLoader get() {
      // Calls privateRoomLoader() and backs the field named feedRepository.
      return Preconditions.checkNotNull(component.privateRoomLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class HomeDataSourceProvider implements Provider<FeaturedVideoLoader> {
    private final AppComponent2 component;

    HomeDataSourceProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public FeaturedVideoLoader get() {
      return Preconditions.checkNotNull(component.featuredVideoLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class HomeRepositoryProvider implements Provider<FriendsRepository> {
    private final AppComponent2 component;

    HomeRepositoryProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public FriendsRepository get() {
      return Preconditions.checkNotNull(component.friendsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppStateProvider implements Provider<HeartbeatScheduler> {
    private final AppComponent2 component;

    AppStateProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public HeartbeatScheduler get() {
      // Calls heartbeatScheduler() and backs the field named appState.
      return Preconditions.checkNotNull(component.heartbeatScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppEngagementStoreProvider implements Provider<SafeSubject<Outcome>> {
    private final AppComponent2 component;

    AppEngagementStoreProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public SafeSubject<Outcome> get() {
      // Calls outcomeSubject() and backs the field named stateStore.
      return Preconditions
          .checkNotNull(component.outcomeSubject(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FeatureFlagManagerProvider implements Provider<AppPreferences> {
    private final AppComponent2 component;

    FeatureFlagManagerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public AppPreferences get() {
      // Calls appPreferences() and backs the field named featureFlags.
      return Preconditions
          .checkNotNull(component.appPreferences(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppPreferencesPhotoProvider implements Provider<ProfilePhotoPicker> {
    private final AppComponent2 component;

    AppPreferencesPhotoProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public ProfilePhotoPicker get() {
      // Calls profilePhotoPicker() and backs the field named settings.
      return Preconditions
          .checkNotNull(component.profilePhotoPicker(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppInfoWrapperProvider implements Provider<PermissionRequester> {
    private final AppComponent2 component;

    AppInfoWrapperProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public PermissionRequester get() {
      // Calls permissionRequester() and backs the field named config.
      return Preconditions
          .checkNotNull(component.permissionRequester(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AnalyticsTrackerProvider implements Provider<AnalyticsLogger> {
    private final AppComponent2 component;

    AnalyticsTrackerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public AnalyticsLogger get() {
      return Preconditions
          .checkNotNull(component.analyticsLogger(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ImageLoaderProvider implements Provider<ContactsRepository> {
    private final AppComponent2 component;

    ImageLoaderProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public ContactsRepository get() {
      // Calls contactsRepository() and backs the field named imageLoader.
      return Preconditions.checkNotNull(component.contactsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AccountManagerProvider implements Provider<IAccountManager> {
    private final AppComponent2 component;

    AccountManagerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public IAccountManager get() {
      return Preconditions.checkNotNull(component.accountManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationProvider implements Provider<MainApplication> {
    private final AppComponent2 component;

    ApplicationProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public MainApplication get() {
      // Backs getApplication() and is passed to both members injectors.
      return Preconditions.checkNotNull(component.application(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class LoggedInSubjectProvider implements Provider<io.reactivex.subjects.Subject<Boolean>> {
    private final AppComponent2 component;

    LoggedInSubjectProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public io.reactivex.subjects.Subject<Boolean> get() {
      return Preconditions.checkNotNull(component.booleanSubject(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ComputationSchedulerProvider implements Provider<io.reactivex.Scheduler> {
    private final AppComponent2 component;

    ComputationSchedulerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public io.reactivex.Scheduler get() {
      return Preconditions
          .checkNotNull(component.mainThreadScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class IoSchedulerProvider implements Provider<io.reactivex.Scheduler> {
    private final AppComponent2 component;

    IoSchedulerProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public io.reactivex.Scheduler get() {
      // Calls ioScheduler() and backs both the ioScheduler field and getIoScheduler().
      return Preconditions
          .checkNotNull(component.ioScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ClientProvider implements Provider<okhttp3.OkHttpClient> {
    private final AppComponent2 component;

    ClientProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public okhttp3.OkHttpClient get() {
      // Calls httpClient() to supply the OkHttpClient passed to both members injectors.
      return Preconditions.checkNotNull(component.httpClient(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppStateStoreProvider implements Provider<SafeSubject<Event>> {
    private final AppComponent2 component;

    AppStateStoreProvider(AppComponent2 component) {
      this.component = component;
    }

    @Override
    public SafeSubject<Event> get() {
      // Calls eventSubject() and backs the field named appStateStore.
      return Preconditions
          .checkNotNull(component.eventSubject(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Both setters must be called, in either order, before build(). Each setter returns the same
   * Builder for chaining, and a second call to a setter replaces the earlier value.
   */
  public static final class Builder {
    private UtilComponentHolder utilComponentHolder;
    private AppComponent2 dependencies;

    private Builder() {}

    public AppComponent build() {
      // The holder is checked first, so when both values are missing the message names
      // UtilComponentHolder.
      if (utilComponentHolder == null) {
        throw new IllegalStateException(UtilComponentHolder.class.getCanonicalName() + " must be set");
      }
      if (dependencies == null) {
        throw new IllegalStateException(AppComponent2.class.getCanonicalName() + " must be set");
      }
      // The constructor reads both Builder fields once, during initialize(). Calling a setter on
      // this Builder afterwards does not change a component that was already built.
      return new AppComponentImpl(this);
    }

    public Builder utilComponentHolder(UtilComponentHolder utilComponentHolder) {
      // A null argument fails here at once with NullPointerException. This leaves
      // IllegalStateException from build() only for a setter that was never called.
      this.utilComponentHolder = Preconditions.checkNotNull(utilComponentHolder);
      return this;
    }

    public Builder appComponent2(AppComponent2 appComponent2) {
      // Every provider field except baseActivity is built from this object.
      this.dependencies = Preconditions.checkNotNull(appComponent2);
      return this;
    }
  }
}
