/*
 * Wires the application's object graph: a Builder collects module instances, build() fills in
 * defaults and constructs the component, and initialize() creates one provider per dependency,
 * each handed the providers it needs. Most providers are wrapped by dagger.internal.DoubleCheck,
 * so the first get() builds the object and later calls return that same instance for the life of
 * the component. The scheduler providers are not wrapped and go back to their factory on every
 * get(). Callers reach the graph either through the accessor methods, each of which calls get() on
 * one field, or through inject(), which fills a MainApplication's fields through a members
 * injector built from eleven of these providers.
 */
package com.yahoo.pineapple.injection;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.HeartbeatScheduler;
import com.yahoo.pineapple.HeartbeatSchedulerFactory;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.MainApplicationMembersInjector;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.AudioPresenterFactory;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.OnboardingStateFactory;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.audio.PokeManagerFactory;
import com.yahoo.pineapple.app.audio.RoomPresenterFactory;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.audio.RoomState;
import com.yahoo.pineapple.app.audio.RoomStateFactory;
import com.yahoo.pineapple.app.home.YoutubeDataApiService;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.HomePresenterFactory;
import com.yahoo.pineapple.app.home.feed.HomePresenterFactory2;
import com.yahoo.pineapple.app.home.feed.HomeStateFactory;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoaderFactory;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.home.feed.VideoRepositoryFactory;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.di.module.AccountManagerProvider;
import com.yahoo.pineapple.di.module.AccountModule;
import com.yahoo.pineapple.di.module.AnalyticsQueueModule;
import com.yahoo.pineapple.di.module.AnalyticsQueueProvider;
import com.yahoo.pineapple.di.module.AppModule;
import com.yahoo.pineapple.di.module.ApplicationProvider;
import com.yahoo.pineapple.di.module.BooleanObservableProvider;
import com.yahoo.pineapple.di.module.BooleanSubjectProvider;
import com.yahoo.pineapple.di.module.CabanaAudioDeviceProvider;
import com.yahoo.pineapple.di.module.ComputationSchedulerProvider;
import com.yahoo.pineapple.di.module.EventSubjectProvider;
import com.yahoo.pineapple.di.module.GoogleSearchSuggestionsApiServiceProvider;
import com.yahoo.pineapple.di.module.GsonProvider;
import com.yahoo.pineapple.di.module.HttpClientProvider;
import com.yahoo.pineapple.di.module.IoSchedulerProvider;
import com.yahoo.pineapple.di.module.MainThreadSchedulerProvider;
import com.yahoo.pineapple.di.module.NewThreadSchedulerProvider;
import com.yahoo.pineapple.di.module.OkHttpClientProvider;
import com.yahoo.pineapple.di.module.PrimaryItemStoreProvider;
import com.yahoo.pineapple.di.module.RefWatcherProvider;
import com.yahoo.pineapple.di.module.RetrofitProvider;
import com.yahoo.pineapple.di.module.RetrofitWithGsonProvider;
import com.yahoo.pineapple.di.module.NetworkModule;
import com.yahoo.pineapple.di.module.SecondaryItemStoreProvider;
import com.yahoo.pineapple.di.module.SnoopyModule;
import com.yahoo.pineapple.di.module.SnoopyProvider;
import com.yahoo.pineapple.di.module.YoutubeDataApiServiceProvider;
import com.yahoo.pineapple.model.CabanaAudioDevice;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.AppPreferencesFactory;
import com.yahoo.pineapple.util.DialogHelperFactory;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.PermissionRequesterFactory;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.SnoopyTrackerFactory;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.contacts.ContactsRepositoryFactory;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;

import okhttp3.OkHttpClient;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Retrofit;

/**
 * Instances come only from Builder.build(), because the constructor is private.
 */
public final class DaggerAppComponent implements AppComponent2 {
  /**
   * The event subject is shared widely: the analytics logger, the friends and video repositories,
   * the room session manager and the members injector all receive this same cached provider.
   */
  private javax.inject.Provider<SafeSubject<Event>> eventSubjectProvider;
  /**
   * Consumed only by the members injector and by outcomeSubject().
   */
  private javax.inject.Provider<SafeSubject<Outcome>> outcomeSubjectProvider;
  /**
   * Root of most platform-facing objects: snoopy, the account manager, preferences, the analytics
   * queue, the audio device, both HTTP clients and the room session manager all take this
   * provider.
   */
  private javax.inject.Provider<MainApplication> applicationProvider;
  private javax.inject.Provider<YSNSnoopy> snoopyProvider;
  private javax.inject.Provider<IAccountManager> accountManagerProvider;
  /**
   * Of the three schedulers, the computation one goes only to the members injector, while the
   * main-thread and io schedulers feed several repositories and Retrofit instances.
   */
  private javax.inject.Provider<Scheduler> computationSchedulerProvider;
  private javax.inject.Provider<Scheduler> mainThreadSchedulerProvider;
  private javax.inject.Provider<Scheduler> ioSchedulerProvider;
  private javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> booleanSubjectProvider;
  private javax.inject.Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> screenshotSubjectProvider;
  private javax.inject.Provider<AppPreferences> appPreferencesProvider;
  /**
   * Built from storageModule plus the application, and consumed only by the analytics logger
   * provider.
   */
  private javax.inject.Provider<com.squareup.tape.ObjectQueue<String>> analyticsQueueProvider;
  private javax.inject.Provider<AnalyticsLogger> analyticsLoggerProvider;
  private javax.inject.Provider<CabanaAudioDevice> cabanaAudioDeviceProvider;
  private javax.inject.Provider<PermissionRequester> permissionRequesterProvider;
  private javax.inject.Provider<ContactsRepository> contactsRepositoryProvider;
  private javax.inject.Provider<FriendsRepository> friendsRepositoryProvider;
  private javax.inject.Provider<PrivateRoomLoader> privateRoomLoaderProvider;
  private javax.inject.Provider<RoomJoiner> roomJoinerProvider;
  /**
   * First of two separate client chains: this client and gsonProvider feed
   * youtubeRetrofitProvider, while suggestionsHttpClientProvider feeds a Retrofit built without
   * Gson.
   */
  private javax.inject.Provider<OkHttpClient> youtubeHttpClientProvider;
  private javax.inject.Provider<com.google.gson.Gson> gsonProvider;
  private javax.inject.Provider<Retrofit> youtubeRetrofitProvider;
  private javax.inject.Provider<YoutubeDataApiService> youtubeDataApiServiceProvider;
  /**
   * httpClient() exposes this client, not the YouTube one.
   */
  private javax.inject.Provider<OkHttpClient> suggestionsHttpClientProvider;
  private javax.inject.Provider<Retrofit> suggestionsRetrofitProvider;
  private javax.inject.Provider<GoogleSearchSuggestionsApiService> googleSearchSuggestionsApiServiceProvider;
  private javax.inject.Provider<VideoRepository> videoRepositoryProvider;
  private javax.inject.Provider<RoomSessionManager> roomSessionManagerProvider;
  private javax.inject.Provider<AudioController> audioControllerProvider;
  /**
   * Not a Provider: it is created once in initialize() and reused by every inject() call.
   */
  private dagger.MembersInjector<MainApplication> mainApplicationMembersInjector;
  /**
   * Used only by newThreadScheduler().
   */
  private javax.inject.Provider<Scheduler> newThreadSchedulerProvider;

  /**
   * No other provider and not the members injector takes this provider or the fields below it
   * through booleanObservableProvider; they are reached only through their accessor methods.
   */
  private javax.inject.Provider<com.squareup.leakcanary.RefWatcher> refWatcherProvider;
  private javax.inject.Provider<ProfilePhotoPicker> profilePhotoPickerProvider;
  private javax.inject.Provider<FeaturedVideoLoader> featuredVideoLoaderProvider;
  private javax.inject.Provider<HeartbeatScheduler> heartbeatSchedulerProvider;
  private javax.inject.Provider<PokeManager> pokeManagerProvider;
  private javax.inject.Provider<RoomState> roomStateProvider;
  private javax.inject.Provider<OnboardingState> onboardingStateProvider;

  private javax.inject.Provider<Observable<Boolean>> booleanObservableProvider;

  /**
   * Called only from Builder.build(), after the module fields have been defaulted.
   */
  private DaggerAppComponent(Builder builder) {
    // Checked only when assertions are enabled; otherwise a null builder would fail at the first
    // builder.appModule read in initialize().
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each assignment must come after the fields it passes in, because create() receives the field's
   * current value: moving contactsRepositoryProvider above accountManagerProvider, for example,
   * would hand it null. The sequence therefore runs from the application and subjects outward to
   * the audio controller and the members injector.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider caches the first value the wrapped provider returns, so every later
    // get() on this field yields that same subject.
    this.eventSubjectProvider = dagger.internal.DoubleCheck.provider(PrimaryItemStoreProvider.create(builder.appModule));
    this.outcomeSubjectProvider = dagger.internal.DoubleCheck.provider(SecondaryItemStoreProvider.create(builder.appModule));
    this.applicationProvider = dagger.internal.DoubleCheck.provider(ApplicationProvider.create(builder.appModule));
    // dataModule and networkModule are non-null here because build() replaces a null with a
    // default instance before constructing the component.
    this.snoopyProvider = dagger.internal.DoubleCheck.provider(SnoopyProvider.create(builder.dataModule, applicationProvider));
    this.accountManagerProvider = dagger.internal.DoubleCheck.provider(AccountManagerProvider.create(builder.networkModule, applicationProvider, snoopyProvider));
    // The three schedulers are assigned without passing through dagger.internal.DoubleCheck.a, unlike the providers
    // around them. newThreadSchedulerProvider further down is the same.
    this.computationSchedulerProvider = ComputationSchedulerProvider.create(builder.appModule);
    this.mainThreadSchedulerProvider = MainThreadSchedulerProvider.create(builder.appModule);
    this.ioSchedulerProvider = IoSchedulerProvider.create(builder.appModule);
    this.booleanSubjectProvider = dagger.internal.DoubleCheck.provider(BooleanSubjectProvider.create(builder.appModule));
    this.screenshotSubjectProvider = dagger.internal.DoubleCheck.provider(EventSubjectProvider.create(builder.appModule));
    this.appPreferencesProvider = dagger.internal.DoubleCheck.provider(AppPreferencesFactory.create(applicationProvider));
    this.analyticsQueueProvider = dagger.internal.DoubleCheck.provider(AnalyticsQueueProvider.create(builder.storageModule, applicationProvider));
    // The logger depends on snoopy, the analytics queue and the event subject. Because the
    // permission requester takes the logger, the contacts repository depends on it as well.
    this.analyticsLoggerProvider =
        dagger.internal.DoubleCheck.provider(SnoopyTrackerFactory.create(snoopyProvider, analyticsQueueProvider, eventSubjectProvider));
    this.cabanaAudioDeviceProvider = dagger.internal.DoubleCheck.provider(CabanaAudioDeviceProvider.create(builder.appModule, applicationProvider));
    this.permissionRequesterProvider = dagger.internal.DoubleCheck.provider(PermissionRequesterFactory.create(analyticsLoggerProvider));
    // Takes the account manager, the io scheduler, preferences and the permission requester, so it
    // sits below all four in the order.
    this.contactsRepositoryProvider =
        dagger.internal.DoubleCheck.provider(
            ContactsRepositoryFactory.create(
                accountManagerProvider, ioSchedulerProvider, appPreferencesProvider, permissionRequesterProvider));
    // This call fills friendsRepositoryProvider. The first two arguments are both
    // Provider<Scheduler>, main thread then io, so swapping them would still compile but pass the
    // wrong scheduler.
    this.friendsRepositoryProvider =
        dagger.internal.DoubleCheck.provider(
            HomePresenterFactory.create(
                mainThreadSchedulerProvider, ioSchedulerProvider, contactsRepositoryProvider, eventSubjectProvider));
    // Starts a chain: friends repository, then private room loader, then room joiner, each
    // depending only on the one before.
    this.privateRoomLoaderProvider =
        dagger.internal.DoubleCheck.provider(PrivateRoomLoaderFactory.create(friendsRepositoryProvider));
    this.roomJoinerProvider =
        dagger.internal.DoubleCheck.provider(HomePresenterFactory2.create(privateRoomLoaderProvider));
    this.youtubeHttpClientProvider =
        dagger.internal.DoubleCheck.provider(OkHttpClientProvider.create(builder.searchModule, applicationProvider));
    this.gsonProvider = dagger.internal.DoubleCheck.provider(GsonProvider.create(builder.searchModule));
    // The YouTube Retrofit combines searchModule, its own HTTP client, Gson and the io scheduler.
    this.youtubeRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            RetrofitWithGsonProvider.create(
                builder.searchModule, youtubeHttpClientProvider, gsonProvider, ioSchedulerProvider));
    this.youtubeDataApiServiceProvider = dagger.internal.DoubleCheck.provider(YoutubeDataApiServiceProvider.create(builder.searchModule, youtubeRetrofitProvider));
    this.suggestionsHttpClientProvider =
        dagger.internal.DoubleCheck.provider(HttpClientProvider.create(builder.searchModule, applicationProvider));
    // Unlike the YouTube Retrofit, this one takes no Gson provider.
    this.suggestionsRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            RetrofitProvider.create(
                builder.searchModule, suggestionsHttpClientProvider, ioSchedulerProvider));
    this.googleSearchSuggestionsApiServiceProvider = dagger.internal.DoubleCheck.provider(GoogleSearchSuggestionsApiServiceProvider.create(builder.searchModule, suggestionsRetrofitProvider));
    // Depends on both API services, so both Retrofit chains above must be assigned first.
    // Main-thread and io schedulers are again adjacent and of the same type.
    this.videoRepositoryProvider =
        dagger.internal.DoubleCheck.provider(
            VideoRepositoryFactory.create(
                mainThreadSchedulerProvider, ioSchedulerProvider, youtubeDataApiServiceProvider, googleSearchSuggestionsApiServiceProvider, eventSubjectProvider));
    // Widest fan-in in the graph: eight providers, including the room joiner chain, the friends
    // repository and the video repository, so nearly every field above must already be set.
    this.roomSessionManagerProvider =
        dagger.internal.DoubleCheck.provider(
            RoomPresenterFactory.create(
                mainThreadSchedulerProvider,
                roomJoinerProvider,
                eventSubjectProvider,
                appPreferencesProvider,
                analyticsLoggerProvider,
                applicationProvider,
                friendsRepositoryProvider,
                videoRepositoryProvider));
    // The audio controller depends on the audio device and the room session manager, making it the
    // deepest node that the members injector receives.
    this.audioControllerProvider =
        dagger.internal.DoubleCheck.provider(AudioPresenterFactory.create(cabanaAudioDeviceProvider, roomSessionManagerProvider));
    // Arguments are positional, and three of them are Provider<Scheduler> (computation, main
    // thread, io), so reordering them compiles but injects the wrong schedulers.
    this.mainApplicationMembersInjector =
        MainApplicationMembersInjector.create(eventSubjectProvider, outcomeSubjectProvider, accountManagerProvider, computationSchedulerProvider, mainThreadSchedulerProvider, ioSchedulerProvider, booleanSubjectProvider, screenshotSubjectProvider, appPreferencesProvider, analyticsLoggerProvider, audioControllerProvider);
    // Like the other schedulers, not wrapped, so each get() goes back to the module.
    this.newThreadSchedulerProvider = NewThreadSchedulerProvider.create(builder.appModule);
    this.refWatcherProvider = dagger.internal.DoubleCheck.provider(RefWatcherProvider.create(builder.appModule));
    this.profilePhotoPickerProvider = dagger.internal.DoubleCheck.provider(DialogHelperFactory.create(roomSessionManagerProvider));
    // These factories take no dependencies, yet they are still wrapped, so each yields one
    // instance per component.
    this.featuredVideoLoaderProvider =  dagger.internal.DoubleCheck.provider(HomeStateFactory.getInstance());
    this.heartbeatSchedulerProvider = dagger.internal.DoubleCheck.provider(HeartbeatSchedulerFactory.asProvider());
    this.pokeManagerProvider = dagger.internal.DoubleCheck.provider(PokeManagerFactory.instance());
    this.roomStateProvider = dagger.internal.DoubleCheck.provider(RoomStateFactory.instance());
    // Depends on preferences, so it must follow appPreferencesProvider.
    this.onboardingStateProvider = dagger.internal.DoubleCheck.provider(OnboardingStateFactory.create(appPreferencesProvider));
    // Separate from booleanSubjectProvider; nothing in this class links the two.
    this.booleanObservableProvider = dagger.internal.DoubleCheck.provider(BooleanObservableProvider.create(builder.appModule));
  }

  @Override
  public void inject(MainApplication mainApplication) {
    // Reads the providers anew on each call, so injecting twice hands over the same cached
    // objects. The scheduler values come from their factories each time.
    mainApplicationMembersInjector.injectMembers(mainApplication);
  }

  @Override
  public MainApplication application() {
    return applicationProvider.get();
  }

  @Override
  public Scheduler mainThreadScheduler() {
    // Not cached by this component: each call asks the module again, and whether the same
    // Scheduler comes back depends on that module.
    return mainThreadSchedulerProvider.get();
  }

  @Override
  public Scheduler newThreadScheduler() {
    // Same uncached path as the other schedulers.
    return newThreadSchedulerProvider.get();
  }

  @Override
  public Scheduler ioScheduler() {
    // Uncached as well, although this io scheduler is also captured by the Retrofit and repository
    // providers above.
    return ioSchedulerProvider.get();
  }

  @Override
  public SafeSubject<Event> eventSubject() {
    // Returns the same cached subject that every consumer listed at the field received.
    return eventSubjectProvider.get();
  }

  @Override
  public SafeSubject<Outcome> outcomeSubject() {
    return outcomeSubjectProvider.get();
  }

  @Override
  public com.squareup.leakcanary.RefWatcher refWatcher() {
    return refWatcherProvider.get();
  }

  @Override
  public AnalyticsLogger analyticsLogger() {
    return analyticsLoggerProvider.get();
  }

  @Override
  public PermissionRequester permissionRequester() {
    return permissionRequesterProvider.get();
  }

  @Override
  public ProfilePhotoPicker profilePhotoPicker() {
    return profilePhotoPickerProvider.get();
  }

  @Override
  public OkHttpClient httpClient() {
    // Returns the client built by HttpClientProvider, which backs the suggestions Retrofit. The
    // YouTube client is not reachable through this component's methods.
    return suggestionsHttpClientProvider.get();
  }

  @Override
  public AppPreferences appPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public YoutubeDataApiService youtubeDataApiService() {
    // The first call here builds the YouTube Retrofit, with its client and Gson; later calls reuse
    // it.
    return youtubeDataApiServiceProvider.get();
  }

  @Override
  public GoogleSearchSuggestionsApiService googleSearchSuggestionsApiService() {
    return googleSearchSuggestionsApiServiceProvider.get();
  }

  @Override
  public IAccountManager accountManager() {
    return accountManagerProvider.get();
  }

  @Override
  public FriendsRepository friendsRepository() {
    // The same instance the private room loader and the room session manager were given, because
    // both take this cached provider.
    return friendsRepositoryProvider.get();
  }

  @Override
  public VideoRepository videoRepository() {
    return videoRepositoryProvider.get();
  }

  @Override
  public FeaturedVideoLoader featuredVideoLoader() {
    return featuredVideoLoaderProvider.get();
  }

  @Override
  public PrivateRoomLoader privateRoomLoader() {
    return privateRoomLoaderProvider.get();
  }

  @Override
  public RoomJoiner roomJoiner() {
    return roomJoinerProvider.get();
  }

  @Override
  public HeartbeatScheduler heartbeatScheduler() {
    return heartbeatSchedulerProvider.get();
  }

  @Override
  public ContactsRepository contactsRepository() {
    return contactsRepositoryProvider.get();
  }

  @Override
  public PokeManager pokeManager() {
    return pokeManagerProvider.get();
  }

  @Override
  public RoomState roomState() {
    return roomStateProvider.get();
  }

  @Override
  public RoomSessionManager roomSessionManager() {
    // The same instance around which the audio controller and the profile photo picker were built.
    return roomSessionManagerProvider.get();
  }

  @Override
  public io.reactivex.subjects.Subject<Boolean> booleanSubject() {
    return booleanSubjectProvider.get();
  }

  @Override
  public io.reactivex.subjects.Subject<Event.ScreenShotDetected> screenshotSubject() {
    return screenshotSubjectProvider.get();
  }

  @Override
  public AudioController audioController() {
    // The same object that inject() places into MainApplication.
    return audioControllerProvider.get();
  }

  @Override
  public OnboardingState onboardingState() {
    return onboardingStateProvider.get();
  }

  @Override
  public Observable<Boolean> booleanObservable() {
    return booleanObservableProvider.get();
  }

  /**
   * Calling build() twice creates two components that share the module instances (the defaults
   * were stored on the first call) but keep separate DoubleCheck caches, so their singletons
   * differ.
   */
  public static final class Builder {
    private AppModule appModule;
    private AccountModule networkModule;
    private SnoopyModule dataModule;
    private AnalyticsQueueModule storageModule;
    private NetworkModule searchModule;

    /**
     * Reachable only through DaggerAppComponent.builder().
     */
    private Builder() {}

    // AppModule is required; the other modules fall back to default instances.
    public AppComponent2 build() {
      // Fails before any default is assigned. The message names the module by its canonical class
      // name.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // A default is created only when the field is still null, so a module already stored is
      // kept.
      if (dataModule == null) {
        this.dataModule = new SnoopyModule();
      }
      if (networkModule == null) {
        this.networkModule = new AccountModule();
      }
      if (storageModule == null) {
        this.storageModule = new AnalyticsQueueModule();
      }
      if (searchModule == null) {
        this.searchModule = new NetworkModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder setAppModule(AppModule appModule) {
      // checkNotNull throws NullPointerException on null, so a missing module fails here rather
      // than in build(). Calling this twice keeps the later module.
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
