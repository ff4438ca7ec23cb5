/*
 * Builds the dependency graph behind AppComponent3's inject methods, taking every leaf dependency
 * from an AppComponent handed in through the Builder. initialize wires the graph once. Small
 * nested Provider classes each wrap one AppComponent getter, factory classes combine those into
 * presenter providers, and members-injector classes combine providers per fragment type. Each
 * inject overload then passes its fragment to the matching injector. The Builder must receive a
 * non-null AppComponent through appModule before build. initialize must assign each field before
 * any later statement passes it on.
 */
package com.yahoo.pineapple.injection;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.audio.RoomState;
import com.yahoo.pineapple.app.chat.fragment.FindFriendsFragment;
import com.yahoo.pineapple.app.chat.fragment.ChatFragmentInjector;
import com.yahoo.pineapple.app.findfriends.presenter.FindFriendsPresenter;
import com.yahoo.pineapple.app.findfriends.presenter.FindFriendsPresenterFactory;
import com.yahoo.pineapple.app.friends.presenter.FriendsPresenter;
import com.yahoo.pineapple.app.friends.presenter.FriendsPresenterMembersInjector;
import com.yahoo.pineapple.app.friends.view.MyFriendsFragment;
import com.yahoo.pineapple.app.friends.view.PresenterMembersInjector;
import com.yahoo.pineapple.app.home.HomeFragment;
import com.yahoo.pineapple.app.home.HomeMembersInjector;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.home.friends.FriendsMembersInjector;
import com.yahoo.pineapple.app.home.friends.NavigationPresenter;
import com.yahoo.pineapple.app.home.friends.FriendsPresenterFactory;
import com.yahoo.pineapple.app.profile.fragment.ProfileFragment;
import com.yahoo.pineapple.app.profile.fragment.ProfileFragmentMembersInjector;
import com.yahoo.pineapple.app.profile.presenter.ProfilePresenter;
import com.yahoo.pineapple.app.profile.presenter.ProfilePresenterFactory;
import com.yahoo.pineapple.app.chatroom.ActionFactory;
import com.yahoo.pineapple.app.chatroom.ChatRoomFragment;
import com.yahoo.pineapple.app.room.view.ChatRoomController;
import com.yahoo.pineapple.app.room.view.ChatRoomControllerFactory;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.app.search.SearchFragment;
import com.yahoo.pineapple.app.search.SearchFragmentMembersInjector;
import com.yahoo.pineapple.app.search.presenter.SearchPresenter;
import com.yahoo.pineapple.app.search.presenter.SearchPresenterFactory;
import com.yahoo.pineapple.app.settings.SettingsFragment;
import com.yahoo.pineapple.app.settings.SettingsFragment_MembersInjector;
import com.yahoo.pineapple.app.friend.list.UserCardPresenter;
import com.yahoo.pineapple.app.friend.list.UserCardPresenterFactory;
import com.yahoo.pineapple.app.friend.list.UserWidgetListPresenter;
import com.yahoo.pineapple.app.friend.list.UserWidgetListPresenterFactory;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment2;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragmentMembersInjector;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragmentMembersInjector2;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * One field per provider or injector. Each is assigned once in initialize and never reassigned, so
 * every inject call on one instance reuses the same injector and provider objects.
 */
public final class DaggerAppComponent2 implements AppComponent3 {
  /**
   * Wraps getApplication(). It feeds the ChatRoomFragment and ProfileFragment injectors and the
   * NavigationPresenter factory.
   */
  private Provider<MainApplication> applicationProvider;

  /**
   * This provider, squareBusProvider and appUtilProvider go to all nine fragment injectors, always
   * as their first three arguments in this order.
   */
  private Provider<SafeSubject<Event>> requestLazyProvider;

  /**
   * Feeds only the NavigationPresenter factory and the HomeFragment injector.
   */
  private Provider<FeaturedVideoLoader> homeFeedProvider;

  /**
   * Feeds only the NavigationPresenter factory (homeCardRepository).
   */
  private Provider<RoomState> userProvider;

  /**
   * Built from seventeen providers by ActionFactory and used only by inject(ChatRoomFragment).
   */
  private MembersInjector<ChatRoomFragment> actionInjector;

  /**
   * Besides the nine fragment injectors, this also feeds the NavigationPresenter,
   * FindFriendsPresenter, UserCardPresenter and FriendsPresenter factories.
   */
  private Provider<AnalyticsLogger> appUtilProvider;

  /**
   * Its only consumer is ChatRoomControllerFactory, which wraps it into homeDataProvider.
   */
  private Provider<RoomJoiner> homeRemoteProvider;

  /**
   * Goes to every presenter factory and to every fragment injector except the UserWidgetFragment2
   * one.
   */
  private Provider<io.reactivex.Scheduler> mainThreadSchedulerProvider;

  /**
   * Passed only to factories that also take mainThreadSchedulerProvider, and always placed right
   * after it.
   */
  private Provider<io.reactivex.Scheduler> ioSchedulerProvider;

  /**
   * Not read from the module. ChatRoomControllerFactory builds it over homeRemoteProvider, so it
   * must be created after that field is set.
   */
  private Provider<ChatRoomController> homeDataProvider;

  private Provider<RoomSessionManager> userStoreProvider;

  /**
   * The module dependency shared by the most consumers: three presenter factories, the
   * FriendsPresenter injector and several fragment injectors.
   */
  private Provider<FriendsRepository> homeInteractorProvider;

  /**
   * Used only by the ChatRoomFragment injector, as is timestampSubjectProvider.
   */
  private Provider<io.reactivex.subjects.Subject<Boolean>> boolSubjectProvider;

  private Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> timestampSubjectProvider;

  private Provider<OnboardingState> settingsProvider;

  private Provider<AudioController> preferencesProvider;

  /**
   * Feeds only the ChatRoomFragment and SearchFragment injectors.
   */
  private Provider<io.reactivex.Observable<Boolean>> observableBoolProvider;

  private Provider<com.squareup.leakcanary.RefWatcher> squareBusProvider;

  /**
   * Used only by inject(HomeFragment). Its presenter comes from homeCardRepository.
   */
  private MembersInjector<HomeFragment> homeFragmentInjector;

  /**
   * Built from pagerAdapterProvider, so that injector runs against FriendsPresenter instances this
   * provider produces.
   */
  private Provider<FriendsPresenter> friendsPresenterProvider;

  /**
   * Built by FriendsPresenterFactory from homeCardInjector plus twelve providers. It is consumed
   * only by the HomeFragment injector.
   */
  private Provider<NavigationPresenter> homeCardRepository;

  /**
   * Shared by the NavigationPresenter and UserWidgetListPresenter factories and by four fragment
   * injectors.
   */
  private Provider<ContactsRepository> configStore;

  /**
   * Used only as the first argument of FriendsPresenterFactory.create, so it must be set before
   * homeCardRepository.
   */
  private MembersInjector<NavigationPresenter> homeCardInjector;

  private Provider<VideoRepository> feedAdapterProvider;

  private Provider<PrivateRoomLoader> homeNavigatorProvider;

  private Provider<PermissionRequester> sessionStoreProvider;

  private Provider<AppPreferences> networkMonitorProvider;

  private Provider<ProfilePhotoPicker> analyticsProvider;

  private Provider<PokeManager> appConfigProvider;

  private Provider<SafeSubject<Outcome>> apiResultLazy;

  /**
   * Injects FriendsPresenter from homeInteractorProvider. It is only passed to the friends
   * presenter factory.
   */
  private MembersInjector<FriendsPresenter> pagerAdapterProvider;

  private MembersInjector<FindFriendsFragment> suggestionsInjector;

  /**
   * Built with MembersInjectors.noOp(), so its presenters receive no field injection beyond the
   * factory's arguments; the other noOp-built presenter providers work the same way.
   */
  private Provider<FindFriendsPresenter> suggestionsRepository;

  private Provider<SearchPresenter> searchRepository;

  private MembersInjector<SearchFragment> searchInjector;

  private Provider<GoogleSearchSuggestionsApiService> searchSuggestionsApi;

  private MembersInjector<SettingsFragment> suggestionsApiInjector;

  private Provider<UserWidgetListPresenter> historyDataSource;

  private MembersInjector<UserWidgetFragment2> historyDataInjector;

  private Provider<ProfilePresenter> pagerRepository;

  private MembersInjector<ProfileFragment> pagerInjector;

  private Provider<UserCardPresenter> historyRepository;

  private MembersInjector<UserWidgetFragment> historyInjector;

  private MembersInjector<MyFriendsFragment> pagerViewInjector;

  /**
   * The assert runs only when assertions are enabled. Without them a null builder fails inside
   * initialize when builder.module is read.
   */
  private DaggerAppComponent2(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * The only way to obtain a Builder, since its constructor is private. Call appModule, then
   * build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once, from the constructor. Each field must be assigned before a later statement reads
   * it, since a field not yet set is still null and would be passed on as null. Creating a nested
   * provider only stores the module, so no AppComponent getter is called here.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // All nested providers are built over the same module, builder.module, which build has already
    // checked for null.
    this.requestLazyProvider = new RequestLazyProvider(builder.module);
    this.squareBusProvider = new SquareBusProvider(builder.module);
    this.appUtilProvider = new AppUtilProvider(builder.module);
    this.applicationProvider = new ApplicationProvider(builder.module);
    this.mainThreadSchedulerProvider = new MainThreadSchedulerProvider(builder.module);
    this.ioSchedulerProvider = new IoSchedulerProvider(builder.module);
    this.homeRemoteProvider = new HomeDataSourceProvider(builder.module);
    this.homeDataProvider = ChatRoomControllerFactory.create(homeRemoteProvider);
    this.userStoreProvider = new UserStoreProvider(builder.module);
    this.homeInteractorProvider = new HomeInteractorProvider(builder.module);
    this.boolSubjectProvider = new BooleanSubjectProvider(builder.module);
    this.timestampSubjectProvider = new ApiRequestSubjectProvider(builder.module);
    this.sessionStoreProvider = new SessionStoreProvider(builder.module);
    this.networkMonitorProvider = new NetworkMonitorProvider(builder.module);
    this.analyticsProvider = new AnalyticsProvider(builder.module);
    this.preferencesProvider = new PreferencesProvider(builder.module);
    this.settingsProvider = new SettingsProvider(builder.module);
    this.observableBoolProvider = new BooleanObservableProvider(builder.module);
    // Arguments are positional and must follow ActionFactory.create's parameter order.
    // mainThreadSchedulerProvider and ioSchedulerProvider share the type Provider<io.reactivex.Scheduler>,
    // so swapping them still compiles but hands each consumer the other scheduler.
    this.actionInjector =
        ActionFactory.create(
            requestLazyProvider,
            squareBusProvider,
            appUtilProvider,
            applicationProvider,
            mainThreadSchedulerProvider,
            ioSchedulerProvider,
            homeDataProvider,
            userStoreProvider,
            homeInteractorProvider,
            boolSubjectProvider,
            timestampSubjectProvider,
            sessionStoreProvider,
            networkMonitorProvider,
            analyticsProvider,
            preferencesProvider,
            settingsProvider,
            observableBoolProvider);
    this.homeCardInjector = FriendsMembersInjector.create(requestLazyProvider);
    this.feedAdapterProvider = new FeedAdapterProvider(builder.module);
    this.homeFeedProvider = new HomeFeedProvider(builder.module);
    this.homeNavigatorProvider = new HomeNavigatorProvider(builder.module);
    this.appConfigProvider = new AppConfigProvider(builder.module);
    this.userProvider = new UserProvider(builder.module);
    this.configStore = new ConfigStoreProvider(builder.module);
    this.homeCardRepository =
        FriendsPresenterFactory.create(
            homeCardInjector,
            mainThreadSchedulerProvider,
            ioSchedulerProvider,
            feedAdapterProvider,
            homeInteractorProvider,
            homeFeedProvider,
            homeNavigatorProvider,
            appConfigProvider,
            appUtilProvider,
            userProvider,
            configStore,
            applicationProvider,
            preferencesProvider);
    // Created here because its only consumer is the HomeFragment injector just below.
    this.apiResultLazy = new ApiResultLazyProvider(builder.module);
    this.homeFragmentInjector =
        HomeMembersInjector.create(
            requestLazyProvider,
            squareBusProvider,
            appUtilProvider,
            mainThreadSchedulerProvider,
            homeCardRepository,
            apiResultLazy,
            configStore,
            homeInteractorProvider,
            feedAdapterProvider,
            homeFeedProvider,
            homeNavigatorProvider,
            networkMonitorProvider,
            settingsProvider);
    // noOp() gives an injector that injects nothing, so the presenter gets only what the factory
    // passes.
    this.suggestionsRepository =
        FindFriendsPresenterFactory.create(
            MembersInjectors.noOp(),
            mainThreadSchedulerProvider,
            ioSchedulerProvider,
            homeInteractorProvider,
            appConfigProvider,
            appUtilProvider);
    this.suggestionsInjector =
        ChatFragmentInjector.create(
            requestLazyProvider,
            squareBusProvider,
            appUtilProvider,
            mainThreadSchedulerProvider,
            ioSchedulerProvider,
            configStore,
            suggestionsRepository);
    // Created just before its only consumer, SearchPresenterFactory.
    this.searchSuggestionsApi = new SearchSuggestionsApiProvider(builder.module);
    this.searchRepository =
        SearchPresenterFactory.create(
            MembersInjectors.noOp(),
            mainThreadSchedulerProvider,
            ioSchedulerProvider,
            feedAdapterProvider,
            searchSuggestionsApi);
    this.searchInjector =
        SearchFragmentMembersInjector.create(
            requestLazyProvider,
            squareBusProvider,
            appUtilProvider,
            mainThreadSchedulerProvider,
            observableBoolProvider,
            searchRepository);
    // Its presenter provider goes only to the UserWidgetFragment injector on the next statement.
    this.historyRepository =
        UserCardPresenterFactory.create(
            MembersInjectors.noOp(),
            mainThreadSchedulerProvider,
            appUtilProvider,
            requestLazyProvider,
            homeInteractorProvider);
    this.historyInjector =
        UserWidgetFragmentMembersInjector.create(
            requestLazyProvider,
            squareBusProvider,
            appUtilProvider,
            historyRepository,
            mainThreadSchedulerProvider,
            homeInteractorProvider,
            configStore,
            userStoreProvider,
            settingsProvider);
    // Provides the presenter for UserWidgetFragment2. That fragment's injector gets only this
    // provider and the three shared ones.
    this.historyDataSource =
        UserWidgetListPresenterFactory.create(
            MembersInjectors.noOp(),
            mainThreadSchedulerProvider,
            ioSchedulerProvider,
            homeInteractorProvider,
            configStore);
    this.historyDataInjector =
        UserWidgetFragmentMembersInjector2.create(
            requestLazyProvider, squareBusProvider, appUtilProvider, historyDataSource);
    // The smallest injector here: SettingsFragment gets the three shared providers plus the
    // main-thread scheduler, and no presenter.
    this.suggestionsApiInjector =
        SettingsFragment_MembersInjector.create(
            requestLazyProvider, squareBusProvider, appUtilProvider, mainThreadSchedulerProvider);
    // The ProfilePresenter factory takes only the main-thread scheduler besides its no-op
    // injector.
    this.pagerRepository =
        ProfilePresenterFactory.create(MembersInjectors.noOp(), mainThreadSchedulerProvider);
    this.pagerInjector =
        ProfileFragmentMembersInjector.create(
            requestLazyProvider,
            squareBusProvider,
            appUtilProvider,
            pagerRepository,
            sessionStoreProvider,
            mainThreadSchedulerProvider,
            applicationProvider,
            analyticsProvider);
    this.pagerAdapterProvider = FriendsPresenterMembersInjector.create(homeInteractorProvider);
    // Fully qualified because the imported FriendsPresenterFactory is the home.friends class of
    // the same simple name, which builds NavigationPresenter.
    this.friendsPresenterProvider =
        com.yahoo.pineapple.app.friends.presenter.FriendsPresenterFactory.create(
            pagerAdapterProvider, mainThreadSchedulerProvider, appUtilProvider);
    this.pagerViewInjector =
        PresenterMembersInjector.create(
            requestLazyProvider,
            squareBusProvider,
            appUtilProvider,
            friendsPresenterProvider,
            mainThreadSchedulerProvider,
            configStore);
  }

  /**
   * Each inject overload passes its target to the one injector built for that type; Java picks the
   * overload from the argument's static type at compile time.
   */
  @Override
  public void inject(ChatRoomFragment target) {
    actionInjector.injectMembers(target);
  }

  /**
   * The injected presenter comes from homeCardRepository, whose factory also takes
   * homeCardInjector.
   */
  @Override
  public void inject(HomeFragment target) {
    homeFragmentInjector.injectMembers(target);
  }

  /**
   * Uses the injector from ChatFragmentInjector, whose presenter provider is
   * suggestionsRepository.
   */
  @Override
  public void inject(FindFriendsFragment target) {
    suggestionsInjector.injectMembers(target);
  }

  /**
   * The SearchFragment injector also receives observableBoolProvider besides its presenter
   * provider.
   */
  @Override
  public void inject(SearchFragment target) {
    searchInjector.injectMembers(target);
  }

  /**
   * UserWidgetFragment and UserWidgetFragment2 have separate injectors and separate presenter
   * providers.
   */
  @Override
  public void inject(UserWidgetFragment target) {
    historyInjector.injectMembers(target);
  }

  @Override
  public void inject(UserWidgetFragment2 target) {
    historyDataInjector.injectMembers(target);
  }

  /**
   * SettingsFragment's injector carries no presenter provider.
   */
  @Override
  public void inject(SettingsFragment target) {
    suggestionsApiInjector.injectMembers(target);
  }

  /**
   * The profile injector also carries the permission, photo-picker and application providers.
   */
  @Override
  public void inject(ProfileFragment target) {
    pagerInjector.injectMembers(target);
  }

  /**
   * The presenter comes from friendsPresenterProvider, whose factory also takes the
   * FriendsPresenter members injector.
   */
  @Override
  public void inject(MyFriendsFragment target) {
    pagerViewInjector.injectMembers(target);
  }

  /**
   * Gathers the single required AppComponent before construction. One Builder may call build more
   * than once; each call gets new provider objects over the same module.
   */
  public static final class Builder {
    /**
     * Stays null until appModule is called.
     */
    private AppComponent module;

    private Builder() {}

    /**
     * Example: build() with no prior appModule call throws IllegalStateException with message
     * "com.yahoo.pineapple.injection.AppComponent must be set".
     */
    public AppComponent3 build() {
      if (module == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent2(this);
    }

    /**
     * A null argument throws NullPointerException here, so build's own check catches only a
     * missing call. A second call replaces the module. Returns this for chaining.
     */
    public Builder appModule(AppComponent module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }

  /**
   * Each nested provider follows the same pattern: it keeps the module and calls one getter on
   * every get(), without caching. Whether consumers share an instance depends on what the getter
   * returns. A null result throws NullPointerException with the message given.
   */
  private static class RequestLazyProvider implements Provider<SafeSubject<Event>> {
    private final AppComponent component;

    RequestLazyProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public SafeSubject<Event> get() {
      // For example, if getAppStateStore() returns null, this get() throws instead of passing null
      // into the fragment.
      return Preconditions.checkNotNull(
          component.getAppStateStore(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds all nine fragment injectors and nothing else.
   */
  private static class SquareBusProvider implements Provider<com.squareup.leakcanary.RefWatcher> {
    private final AppComponent component;

    SquareBusProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public com.squareup.leakcanary.RefWatcher get() {
      return Preconditions.checkNotNull(
          component.getBus(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppUtilProvider implements Provider<AnalyticsLogger> {
    private final AppComponent component;

    AppUtilProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public AnalyticsLogger get() {
      return Preconditions.checkNotNull(
          component.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the ChatRoomFragment and ProfileFragment injectors and the NavigationPresenter factory.
   */
  private static class ApplicationProvider implements Provider<MainApplication> {
    private final AppComponent component;

    ApplicationProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public MainApplication get() {
      return Preconditions.checkNotNull(
          component.getApplication(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Has the same provided type as IoSchedulerProvider; only the getter called tells them apart.
   */
  private static class MainThreadSchedulerProvider implements Provider<io.reactivex.Scheduler> {
    private final AppComponent component;

    MainThreadSchedulerProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public io.reactivex.Scheduler get() {
      return Preconditions.checkNotNull(
          component.getMainScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class IoSchedulerProvider implements Provider<io.reactivex.Scheduler> {
    private final AppComponent component;

    IoSchedulerProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public io.reactivex.Scheduler get() {
      return Preconditions.checkNotNull(
          component.getIoScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Its only consumer is ChatRoomControllerFactory.
   */
  private static class HomeDataSourceProvider implements Provider<RoomJoiner> {
    private final AppComponent component;

    HomeDataSourceProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public RoomJoiner get() {
      return Preconditions.checkNotNull(
          component.getSearchRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the ChatRoomFragment and UserWidgetFragment injectors.
   */
  private static class UserStoreProvider implements Provider<RoomSessionManager> {
    private final AppComponent component;

    UserStoreProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public RoomSessionManager get() {
      return Preconditions.checkNotNull(
          component.getPlaylistRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds three presenter factories, the FriendsPresenter injector and the ChatRoomFragment,
   * HomeFragment and UserWidgetFragment injectors.
   */
  private static class HomeInteractorProvider implements Provider<FriendsRepository> {
    private final AppComponent component;

    HomeInteractorProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public FriendsRepository get() {
      return Preconditions.checkNotNull(
          component.getHomeRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the ChatRoomFragment injector.
   */
  private static class BooleanSubjectProvider implements Provider<io.reactivex.subjects.Subject<Boolean>> {
    private final AppComponent component;

    BooleanSubjectProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public io.reactivex.subjects.Subject<Boolean> get() {
      return Preconditions.checkNotNull(
          component.getLoggedInSubject(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the ChatRoomFragment injector.
   */
  private static class ApiRequestSubjectProvider
      implements Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> {
    private final AppComponent component;

    ApiRequestSubjectProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public io.reactivex.subjects.Subject<Event.ScreenShotDetected> get() {
      return Preconditions.checkNotNull(
          component.getEventSubject(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the ChatRoomFragment and ProfileFragment injectors.
   */
  private static class SessionStoreProvider implements Provider<PermissionRequester> {
    private final AppComponent component;

    SessionStoreProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public PermissionRequester get() {
      return Preconditions.checkNotNull(
          component.getConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the ChatRoomFragment and HomeFragment injectors.
   */
  private static class NetworkMonitorProvider implements Provider<AppPreferences> {
    private final AppComponent component;

    NetworkMonitorProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public AppPreferences get() {
      return Preconditions.checkNotNull(
          component.getFeatureFlags(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the ChatRoomFragment and ProfileFragment injectors.
   */
  private static class AnalyticsProvider implements Provider<ProfilePhotoPicker> {
    private final AppComponent component;

    AnalyticsProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public ProfilePhotoPicker get() {
      return Preconditions.checkNotNull(
          component.getSettings(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the ChatRoomFragment injector and the NavigationPresenter factory.
   */
  private static class PreferencesProvider implements Provider<AudioController> {
    private final AppComponent component;

    PreferencesProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public AudioController get() {
      return Preconditions.checkNotNull(
          component.getAccountRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the ChatRoomFragment, HomeFragment and UserWidgetFragment injectors.
   */
  private static class SettingsProvider implements Provider<OnboardingState> {
    private final AppComponent component;

    SettingsProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public OnboardingState get() {
      return Preconditions.checkNotNull(
          component.getSyncManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the ChatRoomFragment and SearchFragment injectors.
   */
  private static class BooleanObservableProvider implements Provider<io.reactivex.Observable<Boolean>> {
    private final AppComponent component;

    BooleanObservableProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public io.reactivex.Observable<Boolean> get() {
      return Preconditions.checkNotNull(
          component.getLoginObservable(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the NavigationPresenter and FindFriendsPresenter factories.
   */
  private static class AppConfigProvider implements Provider<PokeManager> {
    private final AppComponent component;

    AppConfigProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public PokeManager get() {
      return Preconditions.checkNotNull(
          component.getDownloadManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the NavigationPresenter and SearchPresenter factories and the HomeFragment injector.
   */
  private static class FeedAdapterProvider implements Provider<VideoRepository> {
    private final AppComponent component;

    FeedAdapterProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public VideoRepository get() {
      return Preconditions.checkNotNull(
          component.getVideoRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the NavigationPresenter factory and the HomeFragment injector.
   */
  private static class HomeFeedProvider implements Provider<FeaturedVideoLoader> {
    private final AppComponent component;

    HomeFeedProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public FeaturedVideoLoader get() {
      return Preconditions.checkNotNull(
          component.getHomeNavigator(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the NavigationPresenter factory and the HomeFragment injector.
   */
  private static class HomeNavigatorProvider implements Provider<PrivateRoomLoader> {
    private final AppComponent component;

    HomeNavigatorProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public PrivateRoomLoader get() {
      return Preconditions.checkNotNull(
          component.getFeedRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the NavigationPresenter factory.
   */
  private static class UserProvider implements Provider<RoomState> {
    private final AppComponent component;

    UserProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public RoomState get() {
      return Preconditions.checkNotNull(
          component.getRoomState(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds two presenter factories and the HomeFragment, FindFriendsFragment, UserWidgetFragment
   * and MyFriendsFragment injectors.
   */
  private static class ConfigStoreProvider implements Provider<ContactsRepository> {
    private final AppComponent component;

    ConfigStoreProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public ContactsRepository get() {
      return Preconditions.checkNotNull(
          component.getImageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the HomeFragment injector.
   */
  private static class ApiResultLazyProvider implements Provider<SafeSubject<Outcome>> {
    private final AppComponent component;

    ApiResultLazyProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public SafeSubject<Outcome> get() {
      return Preconditions.checkNotNull(
          component.getStateStore(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the SearchPresenter factory.
   */
  private static class SearchSuggestionsApiProvider
      implements Provider<GoogleSearchSuggestionsApiService> {
    private final AppComponent component;

    SearchSuggestionsApiProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public GoogleSearchSuggestionsApiService get() {
      return Preconditions.checkNotNull(
          component.getSearchSuggestionsService(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
