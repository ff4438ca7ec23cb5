package com.yahoo.pineapple.injection;

import com.squareup.a.b_2;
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

import d.w;

import io.reactivex.j.d_2;
import io.reactivex.o;
import io.reactivex.u;

/**
 * Wider than AppComponent. It adds getBackgroundScheduler, getClock, getYoutubeDataApiService,
 * getAccountManager and getHeartbeatScheduler. Here the getter names follow their return types.
 */
public interface AppComponent2 {

    d_2<Event.ScreenShotDetected> getScreenShotSubject();

    AudioController getAudioController();

    OnboardingState getOnboardingState();

    o<Boolean> getLoggedInObservable();

    /**
     * This is the only injector in this interface. The activity injectors live in AppComponent.
     */
    void injectApplication(MainApplication mainApplication);

    MainApplication getApplication();

    u getMainScheduler();

    u getIoScheduler();

    u getBackgroundScheduler();

    /**
     * The same name returns different things: here it gives SafeSubject<Event>, while in
     * AppComponent it gives the screenshot subject. That subject is exposed here as
     * getScreenShotSubject.
     */
    SafeSubject<Event> getEventSubject();

    SafeSubject<Outcome> getOutcomeSubject();

    b_2 getBus();

    AnalyticsLogger getAnalyticsTracker();

    PermissionRequester getPermissionRequester();

    ProfilePhotoPicker getProfilePhotoPicker();

    w getClock();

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

    d_2<Boolean> getLoginSubject();

}
