/*
 * A Dagger members injector that fills a HomeActivity's fields from twenty providers. The
 * constructor stores each provider after an assert, create is a static factory that passes its
 * arguments on unchanged, and injectMembers hands off to injectFields. injectFields first makes
 * six BaseActivityMembersInjector calls for the base-activity fields, then assigns each
 * HomeActivity field from a get() on its provider. The injector keeps providers, not values, so
 * each injectFields call asks them again, and whether two activities share an object depends on
 * each provider's scope.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.HeartbeatScheduler;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.activity.BaseActivityMembersInjector;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;

public final class HomeActivityMembersInjector implements dagger.MembersInjector<HomeActivity> {
    /**
     * Provider of the Event subject. It is given to the base injector as the repository and also
     * read directly for eventBus, so whether both fields hold the same subject depends on this
     * provider's scope.
     */
    private final javax.inject.Provider<SafeSubject<Event>> dataProvider;
    /**
     * Provider of the OkHttpClient; it reaches the activity only through injectAccount and has no
     * HomeActivity field of its own.
     */
    private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;
    /**
     * Both scheduler providers have the same type, so only their position in the constructor and
     * in create keeps main and io apart; each goes to the base injector and is read again for
     * mainScheduler2 or backgroundScheduler.
     */
    private final javax.inject.Provider<io.reactivex.Scheduler> mainSchedulerProvider;
    private final javax.inject.Provider<io.reactivex.Scheduler> ioSchedulerProvider;
    /**
     * Provider of the Boolean subject, used only by injectLifecycleSubject.
     */
    private final javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> subjectProvider;
    private final javax.inject.Provider<MainApplication> applicationProvider;
    /**
     * Provider of the Outcome subject stored as stateEventBus, a bus separate from the Event bus
     * above.
     */
    private final javax.inject.Provider<SafeSubject<Outcome>> secondaryDataProvider;
    private final javax.inject.Provider<IAccountManager> accountManagerProvider;
    /**
     * Each remaining provider feeds one HomeActivity field, matched by type rather than by name:
     * preferencesProvider gives the HeartbeatScheduler stored in lifecycleHelper, and
     * homeRepositoryProvider gives the FriendsRepository stored in navigationController.
     */
    private final javax.inject.Provider<HeartbeatScheduler> preferencesProvider;
    private final javax.inject.Provider<FriendsRepository> homeRepositoryProvider;
    private final javax.inject.Provider<FeaturedVideoLoader> homeHelperProvider;
    private final javax.inject.Provider<PrivateRoomLoader> homeAdapterProvider;
    private final javax.inject.Provider<ContactsRepository> analyticsProvider;
    private final javax.inject.Provider<RoomSessionManager> settingsProvider;
    private final javax.inject.Provider<AnalyticsLogger> prefsProvider;
    private final javax.inject.Provider<AudioController> appStateProvider;
    private final javax.inject.Provider<PermissionRequester> apiProvider;
    private final javax.inject.Provider<AppPreferences> networkProvider;
    private final javax.inject.Provider<OnboardingState> configProvider;
    /**
     * Provider of the Boolean Observable stored as readySignal.
     */
    private final javax.inject.Provider<io.reactivex.Observable<Boolean>> connectivityProvider;

    /**
     * The twenty parameters, several with the same generic type, are matched by position only.
     * create passes them in this exact order, so reordering one without the other would still
     * compile but would swap fields.
     */
    public HomeActivityMembersInjector(javax.inject.Provider<SafeSubject<Event>> dataProvider,
                                       javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
                                       javax.inject.Provider<io.reactivex.Scheduler> mainSchedulerProvider,
                                       javax.inject.Provider<io.reactivex.Scheduler> ioSchedulerProvider,
                                       javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> subjectProvider,
                                       javax.inject.Provider<MainApplication> applicationProvider,
                                       javax.inject.Provider<SafeSubject<Outcome>> secondaryDataProvider,
                                       javax.inject.Provider<IAccountManager> accountManagerProvider,
                                       javax.inject.Provider<HeartbeatScheduler> preferencesProvider,
                                       javax.inject.Provider<FriendsRepository> homeRepositoryProvider,
                                       javax.inject.Provider<FeaturedVideoLoader> homeHelperProvider,
                                       javax.inject.Provider<PrivateRoomLoader> homeAdapterProvider,
                                       javax.inject.Provider<ContactsRepository> analyticsProvider,
                                       javax.inject.Provider<RoomSessionManager> settingsProvider,
                                       javax.inject.Provider<AnalyticsLogger> prefsProvider,
                                       javax.inject.Provider<AudioController> appStateProvider,
                                       javax.inject.Provider<PermissionRequester> apiProvider,
                                       javax.inject.Provider<AppPreferences> networkProvider,
                                       javax.inject.Provider<OnboardingState> configProvider,
                                       javax.inject.Provider<io.reactivex.Observable<Boolean>> connectivityProvider) {
        // Each assert runs only when the runtime has assertions enabled; otherwise a null provider
        // is stored and fails later, during injection, with a NullPointerException.
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
        assert mainSchedulerProvider != null;
        this.mainSchedulerProvider = mainSchedulerProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert subjectProvider != null;
        this.subjectProvider = subjectProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert secondaryDataProvider != null;
        this.secondaryDataProvider = secondaryDataProvider;
        assert accountManagerProvider != null;
        this.accountManagerProvider = accountManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert homeRepositoryProvider != null;
        this.homeRepositoryProvider = homeRepositoryProvider;
        assert homeHelperProvider != null;
        this.homeHelperProvider = homeHelperProvider;
        assert homeAdapterProvider != null;
        this.homeAdapterProvider = homeAdapterProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
        assert appStateProvider != null;
        this.appStateProvider = appStateProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert networkProvider != null;
        this.networkProvider = networkProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert connectivityProvider != null;
        this.connectivityProvider = connectivityProvider;
    }

    /**
     * The entry point Dagger calls on an activity; all the work, including the null check, happens
     * in injectFields.
     */
    @Override
    public void injectMembers(HomeActivity instance) {
        injectFields(instance);
    }

    /**
     * A static factory that takes the constructor's parameters in the same order and returns a new
     * injector on each call, with no caching.
     */
    public static dagger.MembersInjector<HomeActivity> create(javax.inject.Provider<SafeSubject<Event>> dataProvider,
                                             javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
                                             javax.inject.Provider<io.reactivex.Scheduler> mainSchedulerProvider,
                                             javax.inject.Provider<io.reactivex.Scheduler> ioSchedulerProvider,
                                             javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> subjectProvider,
                                             javax.inject.Provider<MainApplication> applicationProvider,
                                             javax.inject.Provider<SafeSubject<Outcome>> secondaryDataProvider,
                                             javax.inject.Provider<IAccountManager> accountManagerProvider,
                                             javax.inject.Provider<HeartbeatScheduler> preferencesProvider,
                                             javax.inject.Provider<FriendsRepository> homeRepositoryProvider,
                                             javax.inject.Provider<FeaturedVideoLoader> homeHelperProvider,
                                             javax.inject.Provider<PrivateRoomLoader> homeAdapterProvider,
                                             javax.inject.Provider<ContactsRepository> analyticsProvider,
                                             javax.inject.Provider<RoomSessionManager> settingsProvider,
                                             javax.inject.Provider<AnalyticsLogger> prefsProvider,
                                             javax.inject.Provider<AudioController> appStateProvider,
                                             javax.inject.Provider<PermissionRequester> apiProvider,
                                             javax.inject.Provider<AppPreferences> networkProvider,
                                             javax.inject.Provider<OnboardingState> configProvider,
                                             javax.inject.Provider<io.reactivex.Observable<Boolean>> connectivityProvider) {
        return new HomeActivityMembersInjector(dataProvider, clientProvider, mainSchedulerProvider,
                ioSchedulerProvider, subjectProvider, applicationProvider, secondaryDataProvider,
                accountManagerProvider, preferencesProvider, homeRepositoryProvider, homeHelperProvider,
                homeAdapterProvider, analyticsProvider, settingsProvider, prefsProvider,
                appStateProvider, apiProvider, networkProvider, configProvider, connectivityProvider);
    }

    /**
     * Also callable directly. Base-activity fields are set before the HomeActivity fields.
     */
    public void injectFields(HomeActivity instance) {
        // A null activity is rejected before any provider is read, so no get() runs and nothing is
        // left half-injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The six base calls receive the providers themselves, not values; dataProvider,
        // mainSchedulerProvider and ioSchedulerProvider are read again below for HomeActivity's
        // own fields.
        BaseActivityMembersInjector.injectRepository(instance, dataProvider);
        BaseActivityMembersInjector.injectAccount(instance, clientProvider);
        BaseActivityMembersInjector.injectMainScheduler(instance, mainSchedulerProvider);
        BaseActivityMembersInjector.injectIoScheduler(instance, ioSchedulerProvider);
        BaseActivityMembersInjector.injectLifecycleSubject(instance, subjectProvider);
        BaseActivityMembersInjector.injectApplication(instance, applicationProvider);
        // The get() calls run in the order written; if one throws, injection stops there and every
        // later field keeps its previous value.
        instance.eventBus = dataProvider.get();
        // stateEventBus carries Outcome values; the listeners and consumers shown in this package
        // emit only onto eventBus.
        instance.stateEventBus = secondaryDataProvider.get();
        instance.accountManager = accountManagerProvider.get();
        // These get() calls are separate from any the base injector makes, so these fields match
        // the base ones only if the scheduler providers return the same instance.
        instance.mainScheduler2 = mainSchedulerProvider.get();
        instance.backgroundScheduler = ioSchedulerProvider.get();
        // lifecycleHelper receives the HeartbeatScheduler from preferencesProvider.
        instance.lifecycleHelper = preferencesProvider.get();
        instance.navigationController = homeRepositoryProvider.get();
        // inviteManager is the FeaturedVideoLoader whose getFeaturedVideo result
        // ActivityEventMapper zips with each confirmed outcome.
        instance.inviteManager = homeHelperProvider.get();
        instance.friendListManager = homeAdapterProvider.get();
        instance.promptHelper = analyticsProvider.get();
        instance.roomManager = settingsProvider.get();
        instance.analyticsTracker = prefsProvider.get();
        // voiceRecorder is the AudioController on which BooleanUpdateConsumer grants or revokes
        // permission and with which StreamWriteAction starts recording.
        instance.voiceRecorder = appStateProvider.get();
        // permissionRequester is the PermissionRequester; FirstValueMapper and SecondValueMapper
        // each read one part of its nested PermissionResult type.
        instance.permissionRequester = apiProvider.get();
        instance.telephonyMonitor = networkProvider.get();
        instance.roomSession = configProvider.get();
        // readySignal is the Boolean Observable from connectivityProvider. No field is read during
        // injection, so these assignments do not depend on each other's order.
        instance.readySignal = connectivityProvider.get();
    }
}
