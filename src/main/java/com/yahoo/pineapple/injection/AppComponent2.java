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
 * Wider than AppComponent. It adds getBackgroundScheduler, getClock, getYoutubeDataApiService,
 * getAccountManager and getHeartbeatScheduler. Here the getter names follow their return types.
 */
public interface AppComponent2 {

    Subject<Event.ScreenShotDetected> getScreenShotSubject();

    AudioController getAudioController();

    OnboardingState getOnboardingState();

    Observable<Boolean> getLoggedInObservable();

    /**
     * This is the only injector in this interface. The activity injectors live in AppComponent.
     */
    void injectApplication(MainApplication mainApplication);

    MainApplication getApplication();

    Scheduler getMainScheduler();

    Scheduler getIoScheduler();

    Scheduler getBackgroundScheduler();

    /**
     * The same name returns different things: here it gives SafeSubject<Event>, while in
     * AppComponent it gives the screenshot subject. That subject is exposed here as
     * getScreenShotSubject.
     */
    SafeSubject<Event> getEventSubject();

    SafeSubject<Outcome> getOutcomeSubject();

    RefWatcher getBus();

    AnalyticsLogger getAnalyticsTracker();

    PermissionRequester getPermissionRequester();

    ProfilePhotoPicker getProfilePhotoPicker();

    OkHttpClient getClock();

    AppPreferences getPreferences();

    YoutubeDataApiService getYoutubeDataApiService();

    GoogleSearchSuggestionsApiService getSearchSuggestionsService();

    IAccountManager getAccountManager();

    FriendsRepository getFriendsRepository();

    VideoRepository getVideoRepository();

    FeaturedVideoLoader getFeaturedVideoLoader();

    PrivateRoomLoader getPrivateRoomLoader();

    RoomJoiner getRoomJoiner();

    HeartbeatScheduler getHeartbeatScheduler();

    ContactsRepository getContactsRepository();

    PokeManager getPokeManager();

    RoomState getRoomState();

    RoomSessionManager getRoomSessionManager();

    Subject<Boolean> getLoginSubject();

}
