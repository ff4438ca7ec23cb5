/*
 * Hosts the main screen: a navigation drawer holding the home fragment, a content area holding the
 * chat room fragment, an overlay area where search, settings, profile and friend screens are
 * pushed on the back stack, and a user widget panel. Most navigation is driven by events read from
 * the injected eventBus, while Outcome values on stateEventBus become action snackbars only while
 * the activity is started. Deep-link extras are routed in onCreate and onNewIntent to the chat
 * room, a profile, an accepted invitation or a queued video. A press-and-drag voice message flow
 * records audio into a file while a pill follows the finger, and timers, touch handling and
 * animations all feed voiceHeySubject to decide whether the recording is sent or discarded.
 */
package com.yahoo.pineapple.app.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.HeartbeatScheduler;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.chatroom.ChatRoomFragment;
import com.yahoo.pineapple.app.chat.fragment.FindFriendsFragment;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment2;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.model.PrivateRoomContent;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.friends.view.MyFriendsFragment;
import com.yahoo.pineapple.app.profile.fragment.ProfileFragment;
import com.yahoo.pineapple.app.search.SearchFragment;
import com.yahoo.pineapple.app.service.TokBoxService;
import com.yahoo.pineapple.app.settings.SettingsFragment;
import com.yahoo.pineapple.binding.ActivityHomeBinding;
import com.yahoo.pineapple.injection.AppComponent;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.RichNotificationUtil;
import com.yahoo.pineapple.model.RoomContent;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.NoopGuard;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.SnackbarHelper;
import com.yahoo.pineapple.util.StateProbe;
import com.yahoo.pineapple.util.activity.BaseActivity;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.event.PlaybackEvent;
import com.yahoo.pineapple.util.g.SafeSubject;
import com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The deep-link code reads intent extras named after these placeholders (invitationId, joinUserId,
 * profileUserId, youtubeVideoId) when the deep-link flag extra is set. Registering as a back stack
 * listener keeps accessibility importance and the Enabled event in step with the overlay stack.
 */
@DeepLink({
        "app://links.example/home",
        "app://links.example/accept/{invitationId}",
        "app://links.example/join/{joinUserId}",
        "app://links.example/profile/{profileUserId}",
        "app://links.example/joinprivateroom/{roomId}",
        "app://links.example/watch/youtube/{youtubeVideoId}"
})
public class HomeActivity extends BaseActivity implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {
    // Final result of one voice message attempt, pushed into voiceHeySubject: COMPLETED on release
    // or timeout, CANCELED when the poof animation ends.
    enum VoiceHeyOutcome {
        VOICE_HEY_CANCELED_EVENT,
        VOICE_HEY_COMPLETED_EVENT
    }

    // Time stages of one recording: BEGIN at once, MIN_TIME_REACHED after 1 second, TIMEOUT after
    // 5 seconds; the latest stage is paired with the outcome to choose between discard and send.
    enum VoiceHeyStep {
        VOICE_HEY_BEGIN_EVENT,
        VOICE_HEY_MIN_TIME_REACHED_EVENT,
        VOICE_HEY_TIMEOUT_EVENT
    }

    // Used both as the fragment tag and as the back stack entry name, so the show methods can find
    // an existing widget and hideUserList can pop it by name.
    private static final String USER_WIDGET_LIST_FRAGMENT_TAG = "UserWidgetListFragment";

    // Milliseconds for the trash slide and grey pill fades; poofDuration below is the length of
    // the discard fade, after which CANCELED is emitted.
    private static long fadeDuration = 200;
    private static long poofDuration = 550;

    // App-wide event bus; this class both subscribes to navigation events and emits drawer,
    // loading, playback and recording events on it.
    @Inject
    SafeSubject<Event> eventBus;
    // Carries Outcome values that onStart turns into friend, online, private room and featured
    // video snackbars.
    @Inject
    SafeSubject<Outcome> stateEventBus;
    @Inject
    IAccountManager accountManager;
    @Inject
    io.reactivex.Scheduler mainScheduler2;
    @Inject
    io.reactivex.Scheduler backgroundScheduler;
    // Started at the end of onCreate setup and stopped in onDestroy; the two calls must stay
    // paired.
    @Inject
    HeartbeatScheduler lifecycleHelper;
    @Inject
    FriendsRepository navigationController;
    @Inject
    FeaturedVideoLoader inviteManager;
    @Inject
    PrivateRoomLoader friendListManager;
    @Inject
    ContactsRepository promptHelper;
    @Inject
    RoomSessionManager roomManager;
    @Inject
    AnalyticsLogger analyticsTracker;
    @Inject
    AudioController voiceRecorder;
    @Inject
    PermissionRequester permissionRequester;
    @Inject
    AppPreferences telephonyMonitor;
    @Inject
    OnboardingState roomSession;
    // Combined with the onboarding stream in onCreate: the drawer stays locked until this emits
    // true and while onboarding is active.
    @Inject
    io.reactivex.Observable<Boolean> readySignal;

    // Assigned in onCreate from the data-binding inflate; isDrawerOpen and updateAccessibility
    // check it for null because they can run before it exists.
    ActivityHomeBinding binding;

    // The zoom-in animation of the recording layout; cancelled before a new one starts and in
    // resetRecordingUi, and cleared by its own listener when it ends or is cancelled.
    private Animator moveAnimator;
    // Read once in onCreate from dimensions and subtracted from the touch point, so the pill sits
    // up and left of the finger instead of under it.
    private int pillOffsetX;
    private int pillOffsetY;
    // Measured at the start of each recording in showRecordingPill; movePill uses the width to
    // clamp the pill and to place the trash zone.
    private int containerWidth;
    private int containerHeight;
    // Vertical shift that centres the trash container on the pill; recomputed per recording and
    // reapplied on every move.
    private int trashOffsetY;
    // True while the pill is in the left fifth of the container; it decides on release whether the
    // recording is discarded, and it stops movePill from restarting animations on each move inside
    // the same zone.
    private boolean overTrash;
    // Gates dispatchTouchEvent: only while true are touches routed into the pill drag and release
    // logic.
    boolean recordingInProgress;

    private AlphaAnimation poofAnimation;
    private ValueAnimator widthAnimator;
    // The four trash animation handles are each cleared by their own listeners and all cancelled
    // together by cancelPillAnimations, so a quick drag in and out never leaves two opposing
    // animations running.
    private AnimatorSet trashReturnAnimator;
    private AlphaAnimation trashHideAnimation;
    private AnimatorSet trashSlideAnimator;
    private AlphaAnimation trashShowAnimation;
    private Animation blinkAnimation;
    // Snapshot of the screen the user was on, taken in onStop and returned by getNavigator.
    private AnalyticsLogger.ActivityState appState = AnalyticsLogger.ActivityState.UNKNOWN;

    // Publish subject serialized so onNext calls from the touch path, the timeout worker and
    // animation callbacks are delivered one at a time; being a PublishSubject it only delivers
    // outcomes emitted after startVoiceHey has subscribed.
    private io.reactivex.subjects.Subject<VoiceHeyOutcome> voiceHeySubject =
            io.reactivex.subjects.PublishSubject.<VoiceHeyOutcome>create().toSerialized();

    // Behavior subject starting at false, so a subscriber to getDrawerLockObservable gets the
    // current value at once; onCreate feeds it true when the Enabled state is on and the drawer is
    // closed.
    io.reactivex.subjects.Subject<Boolean> drawerLockSubject =
            io.reactivex.subjects.BehaviorSubject.createDefault(false).toSerialized();

    // Sets up the layout, fixes portrait orientation, wires every eventBus subscription that lives
    // until destruction, then routes the launch intent so that a chat room fragment is attached on
    // each path.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is the starting state; the rotation stream below switches to sensor orientation
        // only while all its conditions hold.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appState = AnalyticsLogger.ActivityState.UNKNOWN;

        binding = (ActivityHomeBinding) android.databinding.DataBindingUtil.setContentView(this, R.layout.activity_home);

        // Starts with no recording so touches pass straight through dispatchTouchEvent.
        recordingInProgress = false;
        pillOffsetX = (int) getResources().getDimension(
                R.dimen.voice_recording_pill_horizontal_offset);
        pillOffsetY = (int) getResources().getDimension(
                R.dimen.voice_recording_pill_vertical_offset);

        // Views the recording pill title switches between
        binding.voiceRecorderTitle.setFactory(() -> LayoutInflater.from(this)
                .inflate(R.layout.voice_recording_header_text_view, null));

        // Lock the drawer (1) while not ready or while onboarding says so, otherwise unlock it (0)
        io.reactivex.Observable.combineLatest(readySignal, roomSession.observeOnboarding(), (ready, onboarding) -> !ready || onboarding).distinctUntilChanged().observeOn(mainScheduler2).compose(bindToLifecycle()).subscribe(locked -> binding.drawerLayout.setDrawerLockMode(locked ? 1 : 0), Timber::e);

        roomSession.observeOnboarding().distinctUntilChanged().compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(onboarding -> { }, Timber::e);

        // Only on first creation: the drawer is opened without animation and the home fragment
        // added; on recreation the fragment manager restores both.
        if (savedInstanceState == null) {
            binding.drawerLayout.openDrawer(Gravity.START, false);
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.navigation_fragment, HomeFragment.newInstance(),
                            "NavigationFragment").commit();
        }

        // Removed again in onDestroy; each back stack change updates accessibility and emits the
        // Enabled event.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Allow rotation only while enabled, the stream flag is set, the drawer is closed and not onboarding
        io.reactivex.Observable.combineLatest(
                eventBus.ofType(Event.Enabled.class).startWith(Event.Enabled.enabled()),
                roomManager.getMutedStream(),
                com.jakewharton.rxbinding2.support.v4.widget.RxDrawerLayout.drawerOpen(binding.drawerLayout, Gravity.START),
                roomSession.observeOnboarding(),
                (state, muted, drawerOpen, onboarding) -> !onboarding && state.value && muted && !drawerOpen)
                .compose(bindToLifecycle())
                .subscribe(allowRotation -> setRequestedOrientation(allowRotation
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), Timber::e);

        // Emits true only while the latest Enabled event is on and the drawer is closed; for
        // example opening the drawer with no overlay pushes false. startWith makes the first value
        // available before any Enabled event arrives.
        io.reactivex.Observable.combineLatest(
                eventBus.ofType(Event.Enabled.class).startWith(Event.Enabled.enabled()),
                com.jakewharton.rxbinding2.support.v4.widget.RxDrawerLayout.drawerOpen(binding.drawerLayout, Gravity.START),
                (state, drawerOpen) -> state.value && !drawerOpen).compose(bindToLifecycle()).subscribe(unlocked -> drawerLockSubject.onNext(unlocked), Timber::e);

        // Opening the drawer reloads the private room and friend data before announcing it and
        // logging the directory view; closing it only announces the close.
        com.jakewharton.rxbinding2.support.v4.widget.RxDrawerLayout.drawerOpen(binding.drawerLayout, Gravity.START).compose(bindToLifecycle()).subscribe(drawerOpen -> {
            if (drawerOpen) {
                friendListManager.load();
                navigationController.loadData();
                eventBus.emit(new Event.DrawerOpened());
                analyticsTracker.logDirectoryViewed();
            } else {
                eventBus.emit(new Event.DrawerClosed());
            }
        }, Timber::e);

        // Exit and playback events both close every drawer so the content area is visible.
        eventBus.ofType(Event.Exit.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> binding.drawerLayout.closeDrawers(), Timber::e);

        eventBus.ofType(PlaybackEvent.Playback.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> binding.drawerLayout.closeDrawers(), Timber::e);

        // A Next event reopens the drawer with its default animation.
        eventBus.ofType(Event.Next.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> binding.drawerLayout.openDrawer(Gravity.START), Timber::e);


        // throttleFirst drops further Enable events within 1 second, so a double tap does not push
        // two search overlays.
        eventBus.ofType(Event.Enable.class).compose(bindToLifecycle())
                .observeOn(mainScheduler2).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(event -> getSupportFragmentManager().beginTransaction()
                        .replace(R.id.home_overlay_fragment, SearchFragment.newInstance(event.isEnabled()),
                                "SearchVideoFragment").addToBackStack("SearchVideoFragment").commit(), Timber::e
        );

        // Skip, Link and Title events drive the user widget panel: hide it, show it for a user in
        // list or gallery mode, or show a single user.
        eventBus.ofType(Event.Skip.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> hideUserList(), Timber::e);

        eventBus.ofType(Event.Link.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> showUserList(event.getUrl(), event.isNewWindow()), Timber::e);

        eventBus.ofType(Event.Title.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> showUserWidget(event.getText()), Timber::e);

        // Each overlay below replaces whatever is in the overlay container and is added to the
        // back stack under its tag, which computeAppState and onBackPressed later look up by name.
        eventBus.ofType(Event.Clear.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_overlay_fragment, SettingsFragment.newInstance(),
                        "SettingsFragment").addToBackStack("SettingsFragment").commit(), Timber::e);

        // Throttled like the search overlay so repeated Done events within a second open one
        // profile screen.
        eventBus.ofType(Event.Done.class).compose(bindToLifecycle()).observeOn(mainScheduler2).throttleFirst(1L, TimeUnit.SECONDS).subscribe(event -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_overlay_fragment, ProfileFragment.newInstance(),
                        "ProfileFragment").addToBackStack("ProfileFragment").commit(), Timber::e);

        // InviteFriends events are mapped to an unfocused Focus event, so both open the same
        // find-friends screen and only Focus can request focus.
        io.reactivex.Observable.merge(eventBus.ofType(Event.Focus.class), eventBus.ofType(Event.InviteFriends.class).map(event -> new Event.Focus(false))).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_overlay_fragment, FindFriendsFragment.newInstance(event.isFocused()),
                        "FindFriendsFragment").addToBackStack("FindFriendsFragment").commit(), Timber::e);

        eventBus.ofType(Event.Cancel.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_overlay_fragment, MyFriendsFragment.newInstance(),
                        "MyFriendsFragment").addToBackStack("MyFriendsFragment").commit(), Timber::e);

        // Paired with lifecycleHelper.stop in onDestroy.
        lifecycleHelper.start();

        // Get info from the Deep Link
        Intent intent = getIntent();
        // The deep-link path differs from a normal launch only in what is done before or instead
        // of entering the chat room.
        boolean isDeepLinkFlag = intent.getBooleanExtra("is_deep_link_flag", false);
        if (isDeepLinkFlag) {
            Bundle extras = intent.getExtras();
            // The extras are read by the placeholder names; any that the matched pattern lacks
            // come back null, and the first non-null branch below wins.
            String invitationId = extras.getString("invitationId");
            String joinUserId = extras.getString("joinUserId");
            String profileUserId = extras.getString("profileUserId");
            // Youtube video
            String youtubeVideoId = extras.getString("youtubeVideoId");

            // Check if user is logged in or not
            User user = User.getCurrentUser();
            // Without a current user the deep link is ignored and only the chat room is opened.
            if (user != null) {
                String userId = user.getObjectId();
                if (invitationId != null) {
                    // The invitation result is a map; a missing, null or non-FriendRequest
                    // "friendRequest" value is turned into an error so both problems reach the
                    // same error handler.
                    PineappleFunctions.acceptInvitation(invitationId).flatMap(result -> {
                        Single<FriendRequest> single;
                        if (result.containsKey("friendRequest") && result.get("friendRequest") != null) {
                            Object friendRequest = result.get("friendRequest");
                            single = friendRequest instanceof FriendRequest ? Single.just((FriendRequest) friendRequest)
                                    : Single.error(new Exception("Invalid friend request!"));
                        } else {
                            single = Single.error(new Exception("Failed to accept friend request from invite link!"));
                        }
                        return single;
                    }).compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY)).observeOn(mainScheduler2).subscribe(request -> {
                        navigationController.loadData();
                        enterChatRoom();
                    }, error -> {
                        Timber.e(error);
                        enterChatRoom();
                    });
                } else if (joinUserId != null && !joinUserId.equals(userId)) {
                    // Refresh navigation fragment and open up to the user being shared
                    navigationController.loadData();
                    // Opens the chat room aimed at the shared user instead of the default one; a
                    // join link naming the current user falls through to the later checks.
                    openChatWithUser(joinUserId, false);
                } else if (profileUserId != null && !profileUserId.equals(userId)) {
                    // The chat room is attached first, then a Link event opens the user widget for
                    // the profile owner on top of it.
                    enterChatRoom();

                    // Open the user's profile
                    eventBus.emit(new Event.Link(profileUserId));
                } else if (youtubeVideoId != null) {
                    // The video is stored on roomManager before the chat room fragment is
                    // attached.
                    roomManager.setPendingVideoId(VideoId.youtubeVideo(youtubeVideoId));
                    enterChatRoom();
                } else {
                    enterChatRoom();
                }
            } else {
                enterChatRoom();
            }
        } else {
            enterChatRoom();
        }
        // Contacts are fetched only on first creation; this subscription is not bound to the
        // lifecycle.
        if (savedInstanceState == null) {
            // Pre-fetch contacts.
            promptHelper.fetchContacts(this).subscribe(() -> { }, Timber::e);
        }
    }

    // Handles intents delivered to the running activity; the chat room already exists, so deep
    // links here raise events instead of replacing it.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // For the screenshot action the drawer is closed only when the room has participants and
        // the drawer is open; otherwise nothing changes.
        if ("com.yahoo.pineapple.app.home.action.screenshot".equals(intent.getAction())) {
            // Only go to the stream view if we are in one.
            if (roomManager != null && roomManager.getParticipantCount() > 0) {
                // Also only if the drawer is open, in which case close the drawer.
                if (isDrawerOpen()) {
                    binding.drawerLayout.closeDrawer(Gravity.START);
                }
            }
        }

        // Check for Deep Link Intent here as well
        boolean isDeepLinkFlag = intent.getBooleanExtra("is_deep_link_flag", false);
        // Same extras as onCreate, but each branch reuses the existing chat room.
        if (isDeepLinkFlag) {
            Bundle extras = intent.getExtras();
            String invitationId = extras.getString("invitationId");
            String joinUserId = extras.getString("joinUserId");
            String profileUserId = extras.getString("profileUserId");
            String youtubeVideoId = extras.getString("youtubeVideoId");

            // Check if user is logged in or not
            User user = User.getCurrentUser();
            if (user != null) {
                String userId = user.getObjectId();
                if (invitationId != null) {
                    // Same validation as in onCreate; success only reloads friend data and errors
                    // are just logged.
                    PineappleFunctions.acceptInvitation(invitationId).flatMap(result -> {
                        Single<FriendRequest> single;
                        if (result.containsKey("friendRequest") && result.get("friendRequest") != null) {
                            Object friendRequest = result.get("friendRequest");
                            single = friendRequest instanceof FriendRequest ? Single.just((FriendRequest) friendRequest)
                                    : Single.error(new Exception("Invalid friend request!"));
                        } else {
                            single = Single.error(new Exception("Failed to accept friend request from invite link!"));
                        }
                        return single;
                    }).compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY)).observeOn(mainScheduler2).subscribe(request -> navigationController.loadData(), Timber::e);
                } else if (joinUserId != null && !joinUserId.equals(userId)) {
                    // Refresh navigation fragment and open up to the user being shared
                    navigationController.loadData();
                    // A Notify event asks the current screen to reach the user, where onCreate
                    // would rebuild the chat room for them.
                    eventBus.emit(new Event.Notify(joinUserId));
                } else if (profileUserId != null && !profileUserId.equals(userId)) {
                    // Open the user's profile
                    eventBus.emit(new Event.Link(profileUserId));
                } else if (youtubeVideoId != null) {
                    final VideoId videoId = VideoId.youtubeVideo(youtubeVideoId);
                    // Play right away when the room is locked, otherwise queue the video
                    RoomSessionManager instance = roomManager;
                    // Only the first locked value is taken: when locked the video plays at once
                    // through a Playback event, otherwise it is queued on roomManager.
                    instance.getLockedStream().firstOrError().observeOn(mainScheduler2).compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY)).subscribe(locked -> {
                        if (locked) {
                            eventBus.emit(new PlaybackEvent.Playback(videoId));
                        } else {
                            roomManager.setPendingVideoId(videoId);
                        }
                    }, Timber::e);
                }
            }
        }
    }

    // Requests camera and microphone access, then replaces the content area with a default chat
    // room fragment; does nothing while the activity is finishing.
    final void enterChatRoom() {
        if (isFinishing()) {
            return;
        }

        // A failed permission request becomes an empty map, so the chat room is attached even if
        // the request errors.
        requestRecordPermissions().onErrorReturnItem(new HashMap<>()).observeOn(mainScheduler2).compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY)).subscribe(grants -> {
            // When the registration version number is 911 and the emoji step is not done the
            // drawer is closed; in every other case onboarding is enabled.
            if (911 == telephonyMonitor.getVersionNumberAtRegistration() && !roomSession.isEmojiDone()) {
                binding.drawerLayout.closeDrawer(Gravity.START);
            } else {
                roomSession.enableOnboarding();
            }
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            // Committing after state is saved would throw, so the fragment is skipped in that
            // case.
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().replace(R.id.content_fragment, ChatRoomFragment.newInstance(),
                        "ChatRoomFragment").commit();
            }
        }, Timber::e);
    }

    // Same flow as enterChatRoom but opens the chat room for a given user, passing withoutMuting
    // through; here only the version number decides between closing the drawer and enabling
    // onboarding.
    private void openChatWithUser(String userId, boolean withoutMuting) {
        if (isFinishing()) {
            return;
        }
        requestRecordPermissions().onErrorReturnItem(new HashMap<>()).observeOn(mainScheduler2).compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY)).subscribe(grants -> {
            if (911 == telephonyMonitor.getVersionNumberAtRegistration()) {
                binding.drawerLayout.closeDrawer(Gravity.START);
            } else {
                roomSession.enableOnboarding();
            }
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().replace(R.id.content_fragment, ChatRoomFragment.newInstance(userId, withoutMuting),
                        "ChatRoomFragment").commit();
            }
        }, Timber::e);
    }

    // Supplies this activity to the app component so the @Inject fields are filled.
    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.injectHomeActivity(this);
    }

    // Back stack changes while stopped are not seen visually, so accessibility importance is
    // refreshed on every resume.
    @Override
    protected void onResume() {
        super.onResume();
        updateAccessibility();
    }

    // Subscriptions here are bound to the lifecycle and resubscribed on each start, so snackbars
    // and voice messages are only handled while the activity is visible.
    @Override
    protected void onStart() {
        super.onStart();

        // A Warning outcome that is not a success and whose message is not the current user's id
        // is treated as a friend request: the message is looked up as a user id and a 4-second
        // snackbar offers to send a request back, emitting FriendRequestSent once sent.
        stateEventBus.ofType(Outcome.Warning.class).filter((Outcome.Warning event) -> !event.isSuccess() && !event.getMessage().equals(User.getCurrentUserId())).flatMap(event -> User.byId(event.getMessage()).toObservable(), android.support.v4.util.Pair::new).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(pair -> SnackbarHelper.showWithAction(binding.getRoot(),
                getString(R.string.wants_to_be_friends, ((User) pair.second).getUserName()), 4000,
                R.string.accept, view -> FriendRequest.sendTo((User) pair.second).observeOn(mainScheduler2).subscribe(request -> eventBus.emit(new Event.FriendRequestSent(new RoomParticipant((User) pair.second))), Timber::e)), Timber::e);

        // A non-success Detailed outcome uses its title as a user id; the snackbar's chat action
        // emits Notify with that same id.
        stateEventBus.ofType(Outcome.Detailed.class).filter((Outcome.Detailed event) -> !event.isSuccess() && !event.getTitle().equals(User.getCurrentUserId())).flatMap(event -> User.byId(event.getTitle()).toObservable(), android.support.v4.util.Pair::new).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(pair -> SnackbarHelper.showWithAction(binding.getRoot(),
                getString(R.string.friend_online, ((User) pair.second).getUserName()), 4000,
                R.string.chat, view -> eventBus.emit(new Event.Notify(((Outcome.Detailed) pair.first).getTitle()))), Timber::e);

        // A Failed outcome's reason is used as a room id: the private room loader is reloaded and
        // its current private room is fetched for comparison.
        stateEventBus.ofType(Outcome.Failed.class).flatMap(event -> {
            friendListManager.load();
            return friendListManager.getPrivateRoom().toObservable();
        }, android.support.v4.util.Pair::new).observeOn(mainScheduler2).compose(bindToLifecycle()).subscribe(pair -> {
            com.google.common.base.Optional privateRoom = (com.google.common.base.Optional) pair.second;
            if (privateRoom.isPresent()) {
                PrivateRoomContent item = (PrivateRoomContent) privateRoom.get();
                // The join snackbar appears only when the loaded private room has the same id as
                // the reason; otherwise an error is logged.
                if (item.getPrivateRoomWrapper() != null && Objects.equals(item.getPrivateRoomWrapper().getRoomId(), ((Outcome.Failed) pair.first).getReason())) {
                    SnackbarHelper.showWithAction(binding.getRoot(),
                            getString(R.string.invite_you_for_an_exclusive_chat,
                                    item.getPrivateRoomWrapper().getFirstParticipant().getDisplayName()), 4000, R.string.join,
                            view -> eventBus.emit(new Event.JoinPrivateRoom(((Outcome.Failed) pair.first).getReason())));
                } else {
                    Timber.e("could not fetch the mathced private room");
                }
            } else {
                Timber.e("could not fetch the mathced private room");
            }
            // Emitted for every Failed outcome, whether or not the snackbar was shown.
            eventBus.emit(new Event.PrivateRoomInvite(((Outcome.Failed) pair.first).getReason()));
        }, Timber::e);

        // A non-success Confirmed outcome is zipped with the featured video; outcomes with no
        // featured video are dropped before reaching the main thread.
        stateEventBus.ofType(Outcome.Confirmed.class).filter((Outcome.Confirmed event) -> !event.isSuccess()).flatMapSingle(event -> inviteManager.getFeaturedVideo().zipWith(Single.just(event), android.support.v4.util.Pair::new)).filter(pair -> ((com.google.common.base.Optional) pair.first).isPresent()).map(pair -> new android.support.v4.util.Pair<>(((com.google.common.base.Optional) pair.first).get(), pair.second)).observeOn(mainScheduler2).compose(bindToLifecycle()).subscribe(pair -> {
            // Shown only when no overlay is on the back stack; the Watch action emits a Playback
            // event for the featured video id with the extra flag set to true.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                SnackbarHelper.showWithAction(binding.getRoot(), ((Outcome.Confirmed) pair.second).message, 4000,
                        R.string.watch, view -> eventBus.emit(new PlaybackEvent.Playback(((Video) pair.first).id(), true)));
            }
        }, Timber::e);

        // The event's position and offset become the initial x and y of the recording pill.
        eventBus.ofType(Event.ItemPositioned.class).compose(bindToLifecycle()).observeOn(mainScheduler2).subscribe(event -> startVoiceHey(event.getParticipant(), event.getPosition(), event.getOffset()), Timber::e);

        // Paired with releaseRecording in onStop.
        voiceRecorder.requestRecording();

        RichNotificationUtil.cleanUp(this);
    }

    // Undoes onCreate registrations, stops the heartbeat helper, sends the stop-foreground action
    // to the service, and drops the recording callback so the recorder no longer holds the
    // spectral view.
    @Override
    protected void onDestroy() {
        if (getSupportFragmentManager() != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
        lifecycleHelper.stop();
        Intent stopForegroundIntent = new Intent(this, TokBoxService.class);
        stopForegroundIntent.setAction("com.yahoo.pineapple.app.service.tokboxservice..action.stopforeground");
        startService(stopForegroundIntent);
        voiceRecorder.setRecordingCallback(null);
        super.onDestroy();
    }

    // Captures the current screen for analytics and releases the recorder before the base class
    // stops.
    @Override
    protected void onStop() {
        // Must run before the views and fragments are torn down, since it reads the back stack and
        // drawer state.
        appState = computeAppState();
        voiceRecorder.releaseRecording();
        // Make sure that drawer unlocked for consistency
        binding.drawerLayout.setDrawerLockMode(0);
        SnackbarHelper.setSuppressed(false);

        super.onStop();
    }

    // Maps the top back stack entry name to a state; for example a stack of SearchVideoFragment
    // then ProfileFragment gives VIEWING_PROFILE. Unknown names such as the user widget tag fall
    // through to the drawer and room checks.
    AnalyticsLogger.ActivityState computeAppState() {
        final android.support.v4.app.FragmentManager friendlist = getSupportFragmentManager();
        if (friendlist != null) {
            final int backStackCount = friendlist.getBackStackEntryCount();
            if (backStackCount > 0 && friendlist.getBackStackEntryAt(backStackCount - 1) != null) {
                final String name = friendlist.getBackStackEntryAt(backStackCount - 1).getName();
                if ("ProfileFragment".equals(name)) {
                    return AnalyticsLogger.ActivityState.VIEWING_PROFILE;
                } else if ("SearchVideoFragment".equals(name)) {
                    return AnalyticsLogger.ActivityState.SEARCHING_VIDEO;
                } else if ("SettingsFragment".equals(name)) {
                    return AnalyticsLogger.ActivityState.VIEWING_SETTINGS;
                } else if ("FindFriendsFragment".equals(name)) {
                    return AnalyticsLogger.ActivityState.FINDING_FRIENDS;
                } else if ("MyFriendsFragment".equals(name)) {
                    return AnalyticsLogger.ActivityState.VIEWING_MY_FRIENDS;
                }
            }

            // With no matching overlay: an open drawer means the directory, a YouTube video in the
            // room means playback, any other room content means video chatting.
            if (isDrawerOpen()) {
                return AnalyticsLogger.ActivityState.VIEWING_DIRECTORY;
            } else if (roomManager == null) {
                return AnalyticsLogger.ActivityState.UNKNOWN;
            } else if (roomManager.getContentType() == RoomContent.ContentType.YOUTUBE_VIDEO) {
                return AnalyticsLogger.ActivityState.PLAYING_VIDEO;
            } else {
                return AnalyticsLogger.ActivityState.VIDEO_CHATTING;
            }
        } else {
            Timber.e("getAppStateScreen could find content view");
            return AnalyticsLogger.ActivityState.UNKNOWN;
        }
    }

    /**
     * Returns whether the navigation drawer is open.
     * @return True if the drawer is open.
     */
    public boolean isDrawerOpen() {
        // Returns false before the binding exists instead of throwing.
        return binding != null && binding.drawerLayout.isDrawerOpen(Gravity.START);
    }

    // Returns the value stored at the last onStop, or UNKNOWN if the activity has not stopped
    // since onCreate.
    @Override
    public AnalyticsLogger.ActivityState getNavigator() {
        return appState;
    }

    // With no overlays and a closed drawer, Back opens the drawer unless the chat room reports
    // itself active; with overlays, Back is swallowed while the top overlay is resumed and active.
    @Override
    public void onBackPressed() {
        final int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        if (fragmentCount == 0 && !isDrawerOpen()) {
            final android.support.v4.app.Fragment chat = getSupportFragmentManager().findFragmentByTag("ChatRoomFragment");
            // A chat room that is not a StateProbe, not resumed or not active lets Back open the
            // drawer; an active one swallows the press.
            if (!(chat instanceof StateProbe) || !chat.isResumed() || !((StateProbe) chat).isActive()) {
                binding.drawerLayout.openDrawer(Gravity.START);
            }
        } else {
            if (fragmentCount > 0) {
                final android.support.v4.app.FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1);
                // Overlays are added under the same string as their back stack name, so the name
                // finds the fragment.
                final android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
                if (fragment != null && fragment.isResumed() && fragment instanceof StateProbe && ((StateProbe) fragment).isActive()) {
                    return;
                }
            }
            // Reached when the drawer is open or the top overlay is not busy; the base class then
            // handles the press.
            super.onBackPressed();
        }
    }

    // Shows the user widget panel for userId in list or gallery mode, replacing any widget already
    // shown.
    final void showUserList(String userId, boolean galleryMode) {
        final UserWidgetFragment2 f = UserWidgetFragment2.newInstance(userId, galleryMode);
        binding.userWidgetFragment.setVisibility(View.VISIBLE);
        final android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        // Removing the previous widget entry first keeps a single widget entry on the back stack,
        // so one hideUserList pop removes it.
        if (manager.findFragmentByTag(USER_WIDGET_LIST_FRAGMENT_TAG) instanceof UserWidgetFragment2) {
            // 1 pops inclusively
            manager.popBackStackImmediate(USER_WIDGET_LIST_FRAGMENT_TAG, 1);
        }

        manager.beginTransaction().replace(R.id.user_widget_fragment, f, USER_WIDGET_LIST_FRAGMENT_TAG).addToBackStack(USER_WIDGET_LIST_FRAGMENT_TAG).commit();
    }

    // Same as showUserList but opens the widget for a single user.
    void showUserWidget(String userId) {
        final UserWidgetFragment2 f = UserWidgetFragment2.newInstance(userId);
        binding.userWidgetFragment.setVisibility(View.VISIBLE);
        final android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(USER_WIDGET_LIST_FRAGMENT_TAG) instanceof UserWidgetFragment2) {
            manager.popBackStackImmediate(USER_WIDGET_LIST_FRAGMENT_TAG, 1);
        }

        manager.beginTransaction().replace(R.id.user_widget_fragment, f, USER_WIDGET_LIST_FRAGMENT_TAG).addToBackStack(USER_WIDGET_LIST_FRAGMENT_TAG).commit();
    }

    // Pops the widget entry and everything above it, then hides the panel container.
    final void hideUserList() {
        getSupportFragmentManager().popBackStack(USER_WIDGET_LIST_FRAGMENT_TAG, 1);
        binding.userWidgetFragment.setVisibility(View.GONE);
    }

    // While any overlay is on the back stack, the chat room and drawer containers and their
    // children are hidden from accessibility services, so focus stays on the overlay.
    private void updateAccessibility() {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && binding != null && binding.contentFragment != null && binding.navigationFragment != null) {
            final int fragmentCount = fragmentManager.getBackStackEntryCount();
            Timber.d("back stack count on home activity " + fragmentCount);
            if (fragmentCount > 0) {
                binding.contentFragment.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                binding.navigationFragment.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            } else {
                binding.contentFragment.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                binding.navigationFragment.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        } else {
            Timber.e("updateAccessibilityOnBaseViews could find content view");
        }
    }

    // Volume keys also emit a Retry event; the key is still passed to super so normal handling
    // continues.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            eventBus.emit(new Event.Retry());
        }
        return super.onKeyDown(keyCode, event);
    }

    // Refreshes accessibility, then announces Enabled: enabled when the stack empties, disabled
    // when the bottom entry is anything but the search overlay.
    @Override
    public void onBackStackChanged() {
        updateAccessibility();
        final android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // Index 0 is the oldest entry, so a search overlay at the bottom keeps the Enabled
                // state on even when other overlays sit above it.
                if (!"SearchVideoFragment".equals(fragmentManager.getBackStackEntryAt(0).getName())) {
                    eventBus.emit(Event.Enabled.disabled());
                }
            } else {
                eventBus.emit(Event.Enabled.enabled());
            }
        }
    }

    // Starts a voice message to remoteParticipant: creates the raw file, shows the pill at the
    // touch point, starts recording into the file, then waits for the first outcome from touches
    // or timers. Every path ends by stopping the recorder, resetting the UI and clearing
    // recordingInProgress.
    public void startVoiceHey(final RoomParticipant remoteParticipant, final int initialX, final int initialY) {
        File rawFile = RichNotificationUtil.createRawRecordingFileForUserId(
                this, remoteParticipant.getUserId());

        // Without a file nothing has been shown or started yet, so returning leaves no state to
        // undo.
        if (rawFile == null) {
            Timber.e("Creating raw recording file failed");
            return;
        }

        FileOutputStream fos = null;
        try {
            // Set before the pill appears so the ongoing gesture is routed to handleTouch from the
            // next touch event.
            recordingInProgress = true;
            showRecordingPill(binding.voiceRecorderLayout, initialX, initialY);

            fos = new FileOutputStream(rawFile);
            final FileOutputStream recordingStream = fos;

            // Starts the recorder on the stream and emits Loading(true); the stream is closed in
            // doAfterTerminate or in the catch block.
            beginRecording(fos);

            // BEGIN is emitted at subscription, so a step is always present before any outcome can
            // arrive.
            io.reactivex.Observable<VoiceHeyStep> startObs = io.reactivex.Observable.just(VoiceHeyStep.VOICE_HEY_BEGIN_EVENT);
            io.reactivex.Observable<VoiceHeyStep> minTimeObs =
                    io.reactivex.Observable.timer(1, TimeUnit.SECONDS).map(tick -> VoiceHeyStep.VOICE_HEY_MIN_TIME_REACHED_EVENT);
            io.reactivex.Observable<VoiceHeyStep> timeoutObs =
                    io.reactivex.Observable.timer(5, TimeUnit.SECONDS).map(tick -> VoiceHeyStep.VOICE_HEY_TIMEOUT_EVENT);

            // Pair the timer steps with the first voice hey outcome and act on the first pair only.
            io.reactivex.Observable.combineLatest(io.reactivex.Observable.merge(startObs, minTimeObs, timeoutObs).map(step -> {
                // At 5 seconds the recording is ended by scheduling a COMPLETED outcome on the
                // main thread, so a held recording is sent at the limit.
                if (step == VoiceHeyStep.VOICE_HEY_TIMEOUT_EVENT) {
                    mainScheduler2.createWorker().schedule(this::onVoiceHeyCompleted);
                }
                return step;
            }), voiceHeySubject.take(1), android.support.v4.util.Pair::new).take(1).observeOn(mainScheduler2).compose(bindToLifecycle()).doAfterTerminate(() -> {
                // Runs after the pair is handled, resetting the shared recording state and closing
                // the file stream.
                stopRecordingSession();
                resetRecordingUi();
                recordingInProgress = false;
                try {
                    recordingStream.close();
                } catch (IOException ioe) {
                    Timber.e(ioe);
                }
            }).subscribe(pair -> {
                // Examples: release at 0.4 s pairs COMPLETED with BEGIN and is discarded as too
                // short; release at 2.5 s pairs with MIN_TIME_REACHED and is sent; holding to 5 s
                // pairs with TIMEOUT and is sent; a poof at any time gives CANCELED and is
                // discarded.
                if (pair.second == VoiceHeyOutcome.VOICE_HEY_COMPLETED_EVENT) {
                    if (pair.first == VoiceHeyStep.VOICE_HEY_BEGIN_EVENT) {
                        // Released before the minimum recording time
                        analyticsTracker.logVoiceNotificationReleasedWithinOneSec();
                        cleanUpRecording(rawFile);
                    } else {
                        // A send also needs a WAV file; if it cannot be created the recording is
                        // discarded.
                        File wavFile = RichNotificationUtil.createWavRecordingFileForUserId(this, remoteParticipant.getUserId());
                        if (wavFile != null) {
                            sendRecording(remoteParticipant, rawFile, wavFile);
                        } else {
                            cleanUpRecording(rawFile);
                        }
                    }
                } else {
                    cleanUpRecording(rawFile);
                }
            }, Timber::e);
        } catch (Exception e) {
            // Any failure while starting discards the raw file and closes the stream if it was
            // opened.
            Timber.e(e);

            cleanUpRecording(rawFile);

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    Timber.e(ioe);
                }
            }
        }
    }

    // Discards a recording: stops the recorder, resets the pill UI, clears the recording flag and
    // deletes the raw file.
    private void cleanUpRecording(File rawFile) {
        stopRecordingSession();
        resetRecordingUi();

        recordingInProgress = false;

        // A failed delete is only logged; the method carries on.
        boolean delete = rawFile.delete();
        if (!delete) {
            Timber.e("Delete raw file failed.");
        }
    }

    // Pushes COMPLETED into voiceHeySubject; with no voice message subscription it has no effect.
    public void onVoiceHeyCompleted() {
        voiceHeySubject.onNext(VoiceHeyOutcome.VOICE_HEY_COMPLETED_EVENT);
    }

    // Stops recording and hands the raw and WAV files to whatever handles FilesExported; unlike
    // cleanUpRecording the raw file is kept.
    private void sendRecording(RoomParticipant recipient, File amrFile, File wavFile) {
        stopRecordingSession();
        resetRecordingUi();

        recordingInProgress = false;

        eventBus.emit(new Event.FilesExported(recipient, amrFile, wavFile));
    }

    // Loading(true) here and Loading(false) in stopRecordingSession bracket the recording for
    // listeners on the event bus.
    private void beginRecording(FileOutputStream fos) {
        voiceRecorder.startRecording(fos);

        eventBus.emit(new Event.Loading(true));
    }

    final void stopRecordingSession() {
        voiceRecorder.stopRecording();

        eventBus.emit(new Event.Loading(false));
    }

    // Runs the guard check and then stops recording; it does not reset the UI or the recording
    // flag.
    public void cancelRecording() {
        NoopGuard.check();
        stopRecordingSession();
    }

    // Touches are observed for the pill but still dispatched normally afterwards.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (recordingInProgress) {
            handleTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    // Example: container width 1000, pill width 300, touch x 900 and pillOffsetX 50 give 850,
    // clamped to 700 so the pill stays inside; touch y 30 with pillOffsetY 60 gives -30, clamped
    // to 0.
    private void movePill(MotionEvent ev) {
        final View pill_parent = binding.voicePillLayout;

        int newX = ((int) ev.getX() - pillOffsetX);
        if (newX + pill_parent.getWidth() > containerWidth) {
            newX = containerWidth - pill_parent.getWidth();
        }
        int newY = (((int) ev.getY()) - pillOffsetY);
        if (newY < 0) {
            newY = 0;
        }

        pill_parent.setX(newX);
        pill_parent.setY(newY);
        // The trash container follows the pill vertically so it stays level with it.
        binding.voiceRecorderTrashContainer.setY(newY + trashOffsetY);

        // check if we should show trash
        if (newX < containerWidth / 5) {
            // With container width 1000 the trash zone is x below 200; title text and animations
            // change only when crossing into or out of the zone.
            if (!overTrash) {
                binding.voiceRecorderTitle.setText(getString(
                        R.string.release_to_delete));
                showTrashAnimation();
                overTrash = true;
            }
        } else {
            // Leaving the zone restores the default title and animates the pill back from the
            // trash to its new x.
            if (overTrash) {
                binding.voiceRecorderTitle.setText(getString(
                        R.string.release_to_send_ndrag_to_trash_to_cancel));
                animatePillToTrash(newX);
                overTrash = false;
            }
        }
    }

    // On release, a pill over the trash plays the poof, which emits CANCELED when it ends;
    // otherwise the send is logged and COMPLETED is emitted at once.
    private void finishVoiceHey() {
        if (overTrash) {
            analyticsTracker.logVoiceNotificationCancelled();
            playPoofAnimation();
        } else {
            analyticsTracker.logVoiceNotificationSent();
            onVoiceHeyCompleted();
        }
    }

    // Show the trash icon.
    private void showTrashAnimation() {
        // Slides the pill onto the trash and fades it out while the grey pill fades in; any
        // running trash animation is cancelled first so the two directions never overlap.
        cancelPillAnimations();
        RoundedCornersFrameLayout pill = binding.voicePillLayout;
        AnimatorSet trashAnimator = new AnimatorSet();
        trashAnimator.play(ObjectAnimator.ofFloat(pill, View.X,
                pill.getX(), binding.voiceRecorderTrashContainer.getX()))
                .with(ObjectAnimator.ofFloat(pill, View.ALPHA,
                        1f, 0f));
        trashAnimator.setDuration(fadeDuration);
        trashAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        trashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // The trash turns pink only if the slide runs to its end; a cancel just clears the
                // handle.
                binding.voiceRecorderTrashImage.setImageResource(R.drawable.ic_trash_pink);
                trashSlideAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                trashSlideAnimator = null;
            }
        });
        trashAnimator.start();
        trashSlideAnimator = trashAnimator;

        // The grey pill is made visible before its fade-in so the animation has something to draw.
        binding.voicePillGrey.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(fadeDuration);
        binding.voicePillGrey.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.voicePillGrey.setVisibility(View.VISIBLE);

                trashShowAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.start();
        trashShowAnimation = animation;
    }

    // Animate the pill moving back into place from the trash icon.
    private void animatePillToTrash(int newX) {
        // The reverse of showTrashAnimation: the pill slides from the trash back to newX and fades
        // in, while the grey pill fades out.
        cancelPillAnimations();
        RoundedCornersFrameLayout pill = binding.voicePillLayout;
        // returning trash icon to 'normal'
        AnimatorSet trashAnimator = new AnimatorSet();

        trashAnimator.play(ObjectAnimator.ofFloat(pill, View.X,
                binding.voiceRecorderTrashContainer.getX(), newX))
                .with(ObjectAnimator.ofFloat(pill, View.ALPHA,
                        0f, 1f));
        trashAnimator.setDuration(fadeDuration);
        trashAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        trashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {

                trashReturnAnimator = null;
                // The normal trash icon is restored whether this animation ends or is cancelled.
                binding.voiceRecorderTrashImage.setImageResource(R.drawable.ic_trash);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                trashReturnAnimator = null;
                binding.voiceRecorderTrashImage.setImageResource(R.drawable.ic_trash);
            }
        });
        trashAnimator.start();
        trashReturnAnimator = trashAnimator;

        AlphaAnimation animationTrash = new AlphaAnimation(1.0f, 0.0f);
        animationTrash.setDuration(fadeDuration);
        binding.voicePillGrey.setAnimation(animationTrash);
        animationTrash.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                trashHideAnimation = null;
                // The grey pill is hidden once its fade-out ends.
                binding.voicePillGrey.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationTrash.start();
        trashHideAnimation = animationTrash;
    }

    // Cancelling an animator also runs its cancel listener, which clears the same field; the
    // explicit nulling covers the animations whose listeners have no cancel callback.
    private void cancelPillAnimations() {
        if (trashReturnAnimator != null) {
            trashReturnAnimator.cancel();
            trashReturnAnimator = null;
        }
        if (trashHideAnimation != null) {
            trashHideAnimation.cancel();
            trashHideAnimation = null;
        }
        if (trashSlideAnimator != null) {
            trashSlideAnimator.cancel();
            trashSlideAnimator = null;
        }
        if (trashShowAnimation != null) {
            trashShowAnimation.cancel();
            trashShowAnimation = null;
        }
    }

    // A fresh press, a touch outside or a cancelled gesture discards the recording through the
    // poof; moves drag the pill and lifting the finger decides send or discard.
    private void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                playPoofAnimation();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                playPoofAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                movePill(event);
                break;
            case MotionEvent.ACTION_UP:
                finishVoiceHey();
                break;
            case MotionEvent.ACTION_CANCEL:
                playPoofAnimation();
                break;
            default:
        }
    }

    // Resets the pill to its default look, starts the progress, visualizer and blink animations,
    // measures the container, places the pill and trash at the touch point, then zooms the whole
    // recording layout in from the touch point to fill the container.
    private void showRecordingPill(View v, final int initialX, final int initialY) {
        if (moveAnimator != null) {
            moveAnimator.cancel();
            moveAnimator = null;
        }

        // Stops the drawer from intercepting the drag, so horizontal moves go to the pill.
        binding.drawerLayout.requestDisallowInterceptTouchEvent(true);

        // Set icon and title back to default state
        binding.voiceRecorderTitle.setText(getString(
                R.string.release_to_send_ndrag_to_trash_to_cancel));
        overTrash = false;

        // Restores alpha, icon and visibility that an earlier trash or poof animation may have
        // left changed.
        binding.voicePillLayout.setAlpha(1);
        binding.voiceRecorderTrashImage.setAlpha(1f);
        binding.voiceRecorderTrashImage.setBackground(null);
        binding.voiceRecorderTrashImage.setImageResource(R.drawable.ic_trash);
        binding.voicePillGrey.setVisibility(View.GONE);

        v.setVisibility(View.VISIBLE);

        startWidthAnimation();
        startVisualizer();
        startBlinkAnimation();

        // reset the recording progress width
        ViewGroup.LayoutParams params = binding.voicePillProgress.getLayoutParams();
        // Resets the progress bar width to 90.
        params.width = 90;
        binding.voicePillProgress.setLayoutParams(params);

        // If the layout has not been measured (for example while it was hidden) the parent's size
        // is used instead.
        containerWidth = binding.voiceRecorderLayout.getWidth();
        if (containerWidth == 0) {
            if (binding.voiceRecorderLayout.getParent() instanceof View) {
                containerWidth =
                        ((View) binding.voiceRecorderLayout.getParent()).getWidth();
            }
        }
        containerHeight = binding.voiceRecorderLayout.getHeight();
        if (containerHeight == 0) {
            if (binding.voiceRecorderLayout.getParent() instanceof View) {
                containerHeight = ((View) binding.voiceRecorderLayout.getParent()).getHeight();
            }
        }
        // Example: a pill height of 120 px and a trash height of 80 px give (120 - 80) / 2 = 20,
        // centring the trash on the pill.
        trashOffsetY = ((int) (getResources().getDimension(
                R.dimen.pill_height) - getResources().getDimension(
                R.dimen.voice_trash_large_height))) / 2;

        // Same offset and clamping as movePill, applied to the starting touch point.
        int newX = initialX - pillOffsetX;
        // check that pill fits into container
        if (newX + binding.voicePillLayout.getWidth() > containerWidth) {
            newX = containerWidth - binding.voicePillLayout.getWidth();
        }
        int newY = initialY - pillOffsetY;
        if (newY < 0) {
            newY = 0;
        }

        // set initial x, y for animation
        binding.voicePillLayout.setX(newX);
        binding.voicePillLayout.setY(newY);
        binding.voiceRecorderTrashContainer.setY(newY + trashOffsetY);

        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();

        // The start bounds are a 50 x 50 square at the touch point; the final bounds are the whole
        // container.
        startBounds.set(initialX, initialY, initialX + 50, initialY + 50);
        finalBounds.set(0, 0, containerWidth, containerHeight);

        float startScale;
        float finalScale;
        // Example: touch at (500, 800) in a 1000 x 2000 container takes the vertical branch: scale
        // 50 / 1000 = 0.05, scaled height 100, so the square grows by 25 above and below to rows
        // 775 to 875. A 2000 x 1000 container takes the horizontal branch with the same numbers on
        // left and right.
        if (((float) finalBounds.width()) / finalBounds.height() > ((float) startBounds.width()) / startBounds.height()) {
            // Extend start bounds horizontally
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;

            finalScale = 1f;
        } else {
            // Extend start bounds vertically
            startScale = (float) startBounds.width() / finalBounds.width();

            float startHeight = startScale * finalBounds.height();

            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;

            finalScale = 1f;
        }

        // Pivoting at the top-left corner makes the scaled view's corner land exactly on the
        // animated X and Y.
        v.setPivotX(0f);
        v.setPivotY(0f);

        AnimatorSet moveAnimatorSet = new AnimatorSet();
        moveAnimatorSet.play(ObjectAnimator.ofFloat(v, View.X,
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(v, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(v, View.SCALE_X,
                        startScale, finalScale))
                .with(ObjectAnimator.ofFloat(v, View.SCALE_Y,
                        startScale, finalScale));
        // Position and scale animate together over 500 ms, from 5 percent of full size at the
        // touch point to full size at the container origin.
        moveAnimatorSet.setDuration(500);
        moveAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        moveAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator anim) {

                moveAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                moveAnimator = null;
            }
        });
        moveAnimatorSet.start();

        moveAnimator = moveAnimatorSet;
    }

    /**
     * Reset the screen to its original state after recording completes.
     */
    final void resetRecordingUi() {
        // Undoes everything showRecordingPill started: zoom, progress width, blink, visualizer
        // callback and trash animations, then hides the layout.
        if (moveAnimator != null) {
            moveAnimator.cancel();
            moveAnimator = null;
        }

        cancelWidthAnimation();
        cancelBlinkAnimation();

        detachAudioGraph();
        cancelPillAnimations();

        binding.voiceRecorderLayout.setVisibility(View.GONE);
    }


    // The bar grows from 0 to the full pill width over 5000 ms, the same span as the timeout timer
    // in startVoiceHey, so it fills as the time limit approaches.
    private void startWidthAnimation() {
        cancelWidthAnimation();

        ValueAnimator widthAnimator = ValueAnimator.ofInt(0, (int) getResources()
                .getDimension(R.dimen.pill_width));
        widthAnimator.addUpdateListener(animator -> {
            int width = (Integer) animator.getAnimatedValue();
            ViewGroup.LayoutParams params = binding.voicePillProgress.getLayoutParams();
            params.width = width;
            binding.voicePillProgress.setLayoutParams(params);
        });
        widthAnimator.setDuration(5000);
        widthAnimator.start();

        this.widthAnimator = widthAnimator;
    }

    private void cancelWidthAnimation() {
        if (widthAnimator != null) {
            widthAnimator.cancel();
            widthAnimator = null;
        }
    }

    // Recorder samples are fed straight to the spectral view until detachAudioGraph clears the
    // callback.
    private void startVisualizer() {
        voiceRecorder.setRecordingCallback(binding.voiceRecordingSpectral::addSamples);
    }

    // Clearing the callback first means no late samples redraw the view after it is reset.
    private void detachAudioGraph() {
        voiceRecorder.setRecordingCallback(null);
        binding.voiceRecordingSpectral.resetSamples();
    }

    // Makes the progress bar blink once the 5-second offset has passed, fading between full and
    // zero alpha every 200 ms, reversing without end until cancelled.
    private void startBlinkAnimation() {
        cancelBlinkAnimation();

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);

        //to change visibility from visible to invisible
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        binding.voicePillProgress.setAnimation(animation);
        animation.setStartOffset(5000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The offset is cleared on the first repeat so later cycles follow without waiting
                // again.
                animation.setStartOffset(0);
            }
        });

        animation.start();

        blinkAnimation = animation;
    }

    private void cancelBlinkAnimation() {
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
    }

    // Exposes drawerLockSubject; subscribers get the latest value immediately.
    public io.reactivex.Observable<Boolean> getDrawerLockObservable() {
        return drawerLockSubject;
    }

    // Requests camera and microphone access and collects the results into a map from permission
    // name to granted flag; as a side step the recorder's permission state follows the
    // RECORD_AUDIO result.
    private synchronized Single<Map<String, Boolean>> requestRecordPermissions() {
        String[] permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

        return permissionRequester.request(this, permissions).toMap(result -> result.getPermission(), result -> result.isGranted()).map(grants -> {
            if ((Boolean) grants.get(Manifest.permission.RECORD_AUDIO)) {
                voiceRecorder.grantPermission();
            } else {
                voiceRecorder.revokePermission();
            }
            return grants;
        });
    }

    // Discard animation: the trash icon plays the poof frames while fading to 40 percent alpha
    // over poofDuration, then CANCELED is pushed so the voice message flow discards the recording.
    public void playPoofAnimation() {
        if (poofAnimation != null) {
            poofAnimation.cancel();
            poofAnimation = null;
        }

        // The poof frames are set as the background, so the foreground image is cleared to keep
        // the trash icon from drawing over them.
        binding.voiceRecorderTrashImage.setImageDrawable(null);
        binding.voiceRecorderTrashImage.setBackgroundResource(
                R.drawable.poof_animation);
        final AnimationDrawable drawable = (AnimationDrawable) binding
                .voiceRecorderTrashImage.getBackground();

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.4f);
        animation.setDuration(poofDuration);
        binding.voiceRecorderTrashImage.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The frame animation starts together with the fade so both run for the same
                // period.
                drawable.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                poofAnimation = null;

                // Emitted only when the fade ends, so the recording is discarded after the poof
                // has played.
                voiceHeySubject.onNext(VoiceHeyOutcome.VOICE_HEY_CANCELED_EVENT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.start();

        poofAnimation = animation;
    }
}
