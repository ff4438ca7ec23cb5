/*
 * Declares a second component that offers much the same objects as AppComponent under other method
 * names. It has a single injector for MainApplication rather than the two activity injectors. Code
 * moved between the two components has to map getters by return type; for instance, getBus there
 * and refWatcher here both return RefWatcher.
 */
package com.yahoo.pineapple.injection;

import com.squareup.leakcanary.RefWatcher;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.HeartbeatScheduler;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.audio.RoomState;
import com.yahoo.pineapple.app.home.YoutubeDataApiService;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.g.SafeSubject;

import okhttp3.OkHttpClient;

import io.reactivex.subjects.Subject;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Wider than AppComponent. It adds newThreadScheduler, httpClient, youtubeDataApiService,
 * accountManager and heartbeatScheduler. Here the getter names follow their return types.
 */
public interface AppComponent2 {

    /**
     * Subject, so holders can push screenshot events as well as observe them.
     */
    Subject<Event.ScreenShotDetected> screenshotSubject();

    AudioController audioController();

    OnboardingState onboardingState();

    /**
     * Read-only Boolean stream, while booleanSubject also accepts new values.
     */
    Observable<Boolean> booleanObservable();

    /**
     * The only injector in this interface; it targets the application rather than activities.
     */
    void inject(MainApplication mainApplication);

    MainApplication application();

    /**
     * Three getters return Scheduler and differ only by method name, so the call chosen decides
     * which thread is used.
     */
    Scheduler mainThreadScheduler();

    Scheduler ioScheduler();

    Scheduler newThreadScheduler();

    /**
     * Here it gives SafeSubject<Event>, while AppComponent.getEventSubject gives the screenshot
     * subject. That subject is exposed here as screenshotSubject.
     */
    SafeSubject<Event> eventSubject();

    /**
     * Outcome store, matching the type that AppComponent.getStateStore returns.
     */
    SafeSubject<Outcome> outcomeSubject();

    /**
     * Same type as AppComponent.getBus.
     */
    RefWatcher refWatcher();

    AnalyticsLogger analyticsLogger();

    /**
     * Same type as AppComponent.getConfig.
     */
    PermissionRequester permissionRequester();

    ProfilePhotoPicker profilePhotoPicker();

    OkHttpClient httpClient();

    AppPreferences appPreferences();

    YoutubeDataApiService youtubeDataApiService();

    GoogleSearchSuggestionsApiService googleSearchSuggestionsApiService();

    IAccountManager accountManager();

    /**
     * Same type as AppComponent.getHomeRepository.
     */
    FriendsRepository friendsRepository();

    VideoRepository videoRepository();

    FeaturedVideoLoader featuredVideoLoader();

    PrivateRoomLoader privateRoomLoader();

    RoomJoiner roomJoiner();

    HeartbeatScheduler heartbeatScheduler();

    /**
     * Same type as AppComponent.getImageLoader.
     */
    ContactsRepository contactsRepository();

    PokeManager pokeManager();

    RoomState roomState();

    RoomSessionManager roomSessionManager();

    /**
     * Subject, so unlike booleanObservable it can also be pushed new Boolean values.
     */
    Subject<Boolean> booleanSubject();

}
