/*
 * Runs one video chat room screen across the fragment lifecycle. onCreate reads the arguments,
 * registers the foreground watcher and requests mic and camera permission. onCreateView builds the
 * layout, the controls handler, the video player and my tile. onStart subscribes to the room
 * session's streams and to event-bus types, each observed on the main scheduler, then joins a room
 * once. The tiles list, the joined, offline and fallingBack flags, the current tip and the
 * bindings are the state these handlers share. Session callbacks arrive through the TokboxListener
 * methods and button presses through CallControlsHandler's listener.
 */
package com.yahoo.pineapple.app.chatroom;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.opentok.android.Publisher;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.audio.VideoPlayerController;
import com.yahoo.pineapple.app.call.controls.CallControlsHandler;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.room.view.ChatRoomController;
import com.yahoo.pineapple.app.service.TokBoxService;
import com.yahoo.pineapple.app.tokbox.ConnectionData;
import com.yahoo.pineapple.app.tokbox.ConnectionState;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;
import com.yahoo.pineapple.binding.ChatTileMeBinding;
import com.yahoo.pineapple.binding.ChatTileOtherBinding;
import com.yahoo.pineapple.binding.ChatTileVipBinding;
import com.yahoo.pineapple.binding.FragmentChatRoomAllBinding;
import com.yahoo.pineapple.binding.FragmentChatRoomBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.PersonalImage;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.RoomContent;
import com.yahoo.pineapple.model.RoomContentSignal;
import com.yahoo.pineapple.model.RoomModeratorSignal;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppForegroundWatcher;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.EmojiShower;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.PersonalImageCreator;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.SnackbarHelper;
import com.yahoo.pineapple.util.StateProbe;
import com.yahoo.pineapple.util.TimeFormatter;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.PlaybackEvent;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The video room, shown in HomeActivity's content pane. It joins a room (an empty one, a friend's,
 * one by id, the private room), shows a tile for me and one for each other user whose connection
 * the TokBox session reports, and carries the room's controls: lock, end call, camera and mic,
 * watching a video together, sharing a photo and emoji reactions.
 */
public class ChatRoomFragment extends InjectedFragment
        implements TokboxListener, CallControlsHandler.ControlsListener, StateProbe, AnalyticsLogger.LabelProvider {

    /**
     * Argument keys written by newInstance(userId, withoutMuting) and read back in onCreate.
     */
    static final String ARG_USER_ID = "userId";
    static final String ARG_WITHOUT_MUTING = "withoutMuting";

    SafeSubject<Event> eventBus;
    AnalyticsLogger analytics;
    MainApplication application;
    Scheduler mainScheduler;
    Scheduler ioScheduler;
    ChatRoomController controller;
    RoomSessionManager roomManager;
    FriendsRepository friendsRepository;
    Subject<Boolean> connectivitySubject;
    Subject<Event.ScreenShotDetected> screenShotSubject;
    PermissionRequester permissionRequester;
    AppPreferences preferences;
    ProfilePhotoPicker photoPicker;
    AudioController audioController;
    OnboardingState onboardingState;
    Observable<Boolean> orientationObservable;

    FragmentChatRoomBinding sceneBinding;
    FragmentChatRoomAllBinding binding;
    ChatTileMeBinding meTile;
    ChatTileVipBinding vipTile;
    /**
     * One binding per other user's tile, in the order the tiles were added, and searched by
     * findTile. While the view exists, each add or removal here is paired with the same change to
     * binding.tiles, so the list and the container stay in step.
     */
    final List<ChatTileOtherBinding> tiles = new ArrayList<>();
    CallControlsHandler handler;
    VideoPlayerController videoPlayer;
    AppForegroundWatcher foregroundWatcher;
    /**
     * Set by playVideo and by the cue path for a paused video; cleared by clearContent. Null while
     * no video is the room's content.
     */
    VideoId currentVideo;
    private String userId;
    private String roomId;
    private boolean withoutMuting;
    /**
     * Set before the first join and by each successful friend or id join; cleared by leaveRoom. It
     * keeps onStart from joining again after a restart, tells onDestroy whether to leave, and
     * gates onEnabled's rejoin.
     */
    private boolean joined;
    /**
     * Remembers that connectivity went false, so onEnabled can tell a return to online apart from
     * a first true value.
     */
    private boolean offline;
    /**
     * True only while a fallback join to a random room is pending after a failed join. showError
     * reads it so that a failing fallback is not retried, and onComplete resets it.
     */
    private boolean fallingBack;
    /**
     * Holds only the subscriptions made by joinRoom. onDestroy clears it, so a join that finishes
     * later no longer reaches this fragment.
     */
    private final CompositeDisposable joins = new CompositeDisposable();
    /**
     * The file the photo picker last reported; photoCallback shares it once the picker completes.
     */
    private File photoFile;
    /**
     * Null until onPublisherAdded runs; until then onVideoToggled does nothing.
     */
    private Publisher publisher;
    /**
     * Starts false, is flipped by onSpeakerToggled and is sent on the bus as Event.Loading.
     */
    private boolean hidden;
    /**
     * The newest screenshot event. A tap on the thumbnail shares its file, and the tap does
     * nothing while this is null.
     */
    private Event.ScreenShotDetected lastScreenShot;
    /**
     * Which onboarding tip is on screen. onTipClicked and onInviteFriends branch on it, and with
     * NONE a tap on the tip does nothing.
     */
    private OnboardingState.OnboardingStatus tip = OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_NONE;

    /**
     * Works in two steps: onFileSelected only stores the file, and onCompleted later resumes the
     * room session and shares the file if one was stored.
     */
    private final ProfilePhotoPicker.PhotoPickerCallback photoCallback = new ProfilePhotoPicker.PhotoPickerCallback() {
        @Override
        public void onCompleted() {
            // the camera paused the room while it ran
            roomManager.resumeRoomSession();
            if (photoFile != null) {
                sharePhoto(photoFile);
            }
        }

        @Override
        public void onFileSelected(File file) {
            photoFile = file;
        }
    };

    /**
     * Joins an empty room.
     */
    public static ChatRoomFragment newInstance() {
        // No arguments are set, so userId stays null and onStart joins a random room.
        return new ChatRoomFragment();
    }

    /**
     * Joins the room the user is in. Unless withoutMuting, my mic starts off there.
     */
    public static ChatRoomFragment newInstance(String userId, boolean withoutMuting) {
        // The flags travel in the arguments Bundle, which onCreate reads back. A null userId still
        // leads to a random room.
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putBoolean(ARG_WITHOUT_MUTING, withoutMuting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject(AppComponent3 component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for the no-argument newInstance, which leaves userId null and
        // withoutMuting false.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString(ARG_USER_ID);
            withoutMuting = args.getBoolean(ARG_WITHOUT_MUTING);
        }
        // Registered against the application here and unregistered in onDestroy. It must exist
        // before onCreateView, which passes it to VideoPlayerController.
        foregroundWatcher = AppForegroundWatcher.create(BooleanConsumer.create(this)).register(application);
        // Mic and camera are requested together. Because this runs in onCreate rather than
        // onStart, the request is made once per fragment creation, not on every start.
        permissionRequester.request(getActivity(), Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .map(PermissionResultMapper.create(this))
                .subscribe(ResponseConsumer.of(this), PermissionErrorLogConsumer.instance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two layers: sceneBinding's root is what this method returns, and binding is inflated
        // into its sceneView with attach set to true. So binding's views are already inside the
        // scene on return.
        sceneBinding = android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_chat_room, container, false);
        binding = android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_chat_room_all, sceneBinding.sceneView, true);
        // One handler serves the controls binding, my tile and every other tile, and it is created
        // with this fragment as its listener.
        handler = new CallControlsHandler(this, null);
        binding.setRoom(handler);

        binding.toolbar.inflateMenu(R.menu.menu_chat_room);
        binding.toolbar.setOnMenuItemClickListener(ToolbarMenuListener.of(this));
        binding.progressBar.setOnSeekBarChangeListener(new RoomLoadObserver(this));
        // A fling only hides the full-screen container; the room's photo content stays.
        binding.fullscreenPhoto.setOnFlingListener(() -> binding.fullscreenPhotoContainer.setVisibility(View.GONE));
        // Four views get click listeners built around this fragment, and onViewClick compares the
        // clicked view against these same bindings.
        binding.fullscreenPhotoContainer.setOnClickListener(ViewClickListener.create(this));
        binding.shareScreenshotThumbnail.setOnClickListener(ViewClickListener.create(this));
        binding.onboardingLayout.setOnClickListener(ViewClickListener.create(this));
        binding.onboardingImageSquareLayout.setOnClickListener(ViewClickListener.create(this));
        videoPlayer = new VideoPlayerController(binding.playerLayout, binding.webView, foregroundWatcher,
                getResources(), eventBus);

        // My tile is added before any other tile. handleHomeEvent later inserts the VIP tile at
        // index 0, ahead of it.
        meTile = android.databinding.DataBindingUtil.inflate(inflater, R.layout.chat_tile_me, binding.tiles, false);
        meTile.setViewModel(handler);
        binding.tiles.addView(meTile.getRoot());
        return sceneBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with resetListener in onStop.
        controller.setListener(this);

        // The subscriptions below are made again on every start and composed with bindToLifecycle,
        // so they end with the lifecycle instead of piling up across restarts. Each observes on
        // mainScheduler because its handler touches views.
        roomManager.getRoomStream().observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(HomeEventConsumer.of(this), ErrorLogConsumer.instance());
        roomManager.getLockedStream().observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(StatusConsumer.of(this), ErrorLogConsumer2.instance());
        roomManager.getViewerCountStream().observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(UserConsumer.of(this), ErrorAlertConsumer.instance());
        roomManager.getMutedStream().observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ToggleConsumer.of(this), ErrorBannerConsumer.instance());
        // distinctUntilChanged means the tiles are moved only when the orientation actually
        // changes.
        orientationObservable.distinctUntilChanged().observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(StateConsumer.of(this), ErrorDialogConsumer.instance());
        // Only changes of connectivity get through here; onEnabled keeps its own offline flag on
        // top of that.
        connectivitySubject.distinctUntilChanged().observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(EnabledConsumer.of(this), ErrorNoticeConsumer.instance());
        // a screenshot is offered for sharing while the room is online
        Observable.combineLatest(connectivitySubject, screenShotSubject, PairCombiner2.instance())
                .filter(ResultFilter.of(this)).map(ValueMapper.instance())
                .observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ItemConsumer.of(this), ErrorPopupConsumer.instance());
        // the room's controls work once my stream goes out, online, and out of onboarding
        Observable.combineLatest(roomManager.getLockedStream(), connectivitySubject,
                onboardingState.observeOnboarding(), TripleCombiner.instance())
                .distinctUntilChanged().observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ReadyConsumer.of(this), ErrorToastConsumer.instance());
        // Deduplicated, so each change of the onboarding flag is handled once.
        onboardingState.observeOnboarding().distinctUntilChanged().observeOn(mainScheduler)
                .compose(bindToLifecycle())
                .subscribe(FlagConsumer.of(this), ErrorTraceConsumer.instance());
        // Only the first value that passes ActiveFilter is taken. Since onStart subscribes again
        // each time, this can fire once per start.
        roomManager.getLockedStream().filter(ActiveFilter.instance()).firstElement()
                .observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ActiveConsumer.of(this), WarningLogConsumer.instance());

        // joining: a friend's room, a room by id
        eventBus.ofType(Event.Notify.class).groupBy(NotifyValueGetter.instance())
                .flatMap(NotifyStreamMapper.create(this)).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(NotifyStreamConsumer.create(this), NotifyStreamErrorLogConsumer.instance());
        eventBus.ofType(Event.Action.class).groupBy(ActionValueGetter.instance())
                .flatMap(ActionStreamMapper.create(this)).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ActionStreamConsumer.create(this), ActionStreamErrorConsumer.instance());

        // the invite tip was done
        eventBus.ofType(Event.InviteFriends.class).filter(event -> event.fromOnboarding).observeOn(mainScheduler)
                .compose(bindToLifecycle()).subscribe(event -> onInviteFriends(), ErrorLogger.instance());

        // A private room is joined at once, with no grouping or throttling, through joinRoom so
        // that onDestroy can dispose the join.
        eventBus.ofType(Event.JoinPrivateRoom.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(event -> joinRoom(roomManager.enterRoomById(event.roomId, this)), ErrorLogger.instance());

        // moderation
        eventBus.ofType(Event.Update.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(UpdateConsumer.create(this), UpdateErrorLogConsumer.instance());
        // A second subscription to the same Update type, so each Update event reaches both
        // subscribers.
        eventBus.ofType(Event.Update.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(UpdateEventConsumer.create(this), UpdateEventErrorLogConsumer.instance());
        eventBus.ofType(Event.Cancelled.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(CancelledConsumer.create(this), CancelledErrorLogConsumer.instance());
        eventBus.ofType(Event.Dismiss.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(DismissConsumer.create(this), DismissErrorLogConsumer.instance());
        eventBus.ofType(Event.Retry.class).filter(ItemFilter.of(this)).observeOn(mainScheduler)
                .compose(bindToLifecycle())
                .subscribe(ItemRemovalConsumer.of(this), ErrorTicketConsumer.instance());

        // emoji reactions and photos
        eventBus.ofType(Event.ShareRequest.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ShareRequestConsumer.create(this), ShareRequestErrorLogConsumer.instance());
        eventBus.ofType(Event.ImageAvailable.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ImageAvailableConsumer.create(this), ImageAvailableErrorLogConsumer.instance());
        eventBus.ofType(Event.ImageWithTitle.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ImageWithTitleConsumer.create(this), ImageWithTitleErrorLogConsumer.instance());
        eventBus.ofType(Event.Open.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(OpenConsumer.create(this), OpenErrorLogConsumer.instance());

        // watching together
        eventBus.ofType(PlaybackEvent.Playback.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(PlaybackConsumer.create(this), PlaybackEventErrorLogConsumer.instance());
        eventBus.ofType(PlaybackEvent.Progress.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ChatEventConsumer.of(this), ErrorLogger.instance());
        eventBus.ofType(PlaybackEvent.Volume.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(VolumeConsumer.create(this), ErrorLogger2.instance());
        eventBus.ofType(PlaybackEvent.Speed.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(event -> onUnpause(event.getSpeed()), ErrorLogger3.instance());
        eventBus.ofType(PlaybackEvent.Started.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(PlaybackStartedConsumer.create(this), PlaybackStartedErrorLogConsumer.instance());
        eventBus.ofType(PlaybackEvent.Paused.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(PlaybackPausedConsumer.create(this), PlaybackPausedErrorLogConsumer.instance());
        eventBus.ofType(PlaybackEvent.Ended.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(PlaybackEndedConsumer.create(this), PlaybackEndedErrorLogConsumer.instance());
        eventBus.ofType(PlaybackEvent.Seek.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(SeekConsumer.create(this), SeekErrorLogConsumer.instance());
        eventBus.ofType(Event.Navigation.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(RoomUpdateConsumer.of(this), FailureLogConsumer.instance());
        eventBus.ofType(Event.Query2.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ApiResultConsumer.of(this), QuietErrorConsumer.instance());
        eventBus.ofType(Event.Search.class).observeOn(mainScheduler).compose(bindToLifecycle())
                .subscribe(ListConsumer.of(this), SilentErrorConsumer.instance());

        // Runs on every start but joins only once per fragment, because the flag is set before the
        // join starts. Without a userId, a random room is used.
        if (!joined) {
            joined = true;
            joinRoom(userId != null
                    ? roomManager.joinFriendRoom(userId, this)
                    : roomManager.enterRandomRoom(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        roomManager.resumeRoomSession();
    }

    @Override
    public void onPause() {
        // Pauses the session before the base class pauses, the reverse of onResume's order.
        roomManager.pauseRoomSession();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Undoes the setListener call made in onStart.
        controller.resetListener();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The player and the other tiles' bindings belong to the view being destroyed. Clearing
        // the list keeps findTile from returning bindings of the old view.
        videoPlayer.destroy();
        tiles.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the register call in onCreate. joins.clear then disposes any join still running
        // before the room is left, so a late completion does not reach a destroyed fragment.
        foregroundWatcher.unregister(application);
        joins.clear();
        if (joined) {
            leaveRoom();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker gets the first look at every result; only results it does not handle reach
        // the base class.
        if (!photoPicker.handleActivityResult(getContext(), requestCode, resultCode, data, photoCallback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Anything not landscape counts as portrait, including an undefined orientation; for
        // example, ORIENTATION_PORTRAIT gives onStateChanged(true).
        onStateChanged(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public String getLabel() {
        // The screen name this fragment reports to AnalyticsLogger as its LabelProvider.
        return "chat_room";
    }

    /**
     * True while something in the room takes the back key: the full-screen photo.
     */
    @Override
    public boolean isActive() {
        // binding is null before onCreateView. Returning true after hiding the photo tells the
        // caller that the back key was consumed here.
        if (binding != null && binding.fullscreenPhotoContainer.getVisibility() == View.VISIBLE) {
            binding.fullscreenPhotoContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    // ===== Joining and leaving

    final void joinRoom(Completable join) {
        // Every join goes through here so that joins can dispose it. Completion and failure are
        // handled on the main scheduler by consumers built around this fragment.
        joins.add(join.observeOn(mainScheduler).subscribe(RoomCompleteAction.of(this), RoomErrorConsumer.of(this)));
    }

    final void leaveRoom() {
        // The flag drops first, so onEnabled no longer rejoins after a reconnect. The foreground
        // mode started in onPublisherRemoved stops here, and views are touched only while the
        // binding exists.
        joined = false;
        roomManager.leaveRoom();
        TokBoxService.stopForegroundMode(application);
        if (binding != null) {
            removeAllTiles();
            clearContent();
        }
    }

    /**
     * The join went through: the session starts and my tile waits for my stream.
     */
    void onComplete() {
        // A successful join ends any fallback. The title lists the participant ids when the count
        // is above 0; a count of 0 shows the chat_room string instead.
        fallingBack = false;
        RoomParticipants room = roomManager.getCurrentRoom();
        if (room != null) {
            binding.toolbar.setTitle(room.getParticipantCount() > 0
                    ? room.getParticipantIdsCsv() : getString(R.string.chat_room));
        }
    }

    /**
     * A join failed: tells why and, when I am in no room, goes to an empty one.
     */
    void showError(Throwable throwable) {
        Timber.e(throwable);
        // Three known server codes get their own message: room full, room locked and friend not in
        // a room. Any other code gets the generic try-again message.
        int code = PineappleFunctions.parseParseFunctionErrorCode(throwable);
        int message;
        if (code == PineappleFunctions.ROOM_FULL_ERROR_CODE) {
            message = R.string.room_is_full;
        } else if (code == PineappleFunctions.ROOM_LOCKED_ERROR_CODE) {
            message = R.string.room_is_locked;
        } else if (code == PineappleFunctions.USER_IS_OFFLINE_ERROR_CODE) {
            message = R.string.friend_not_in_room;
        } else {
            message = R.string.oops_error_try_again_later;
        }
        if (binding != null) {
            SnackbarHelper.show(binding.getRoot(), getString(message), 4000);
        }
        // Falls back at most once. A first failure with no current room sets the flag and joins a
        // random room. If that join fails too, the flag was true, so it becomes false and no
        // further join starts. A failure while already in a room never falls back.
        fallingBack = !fallingBack && roomManager.getCurrentRoom() == null;
        if (fallingBack) {
            joinRoom(roomManager.enterRandomRoom(this));
        }
    }

    /**
     * Reload after a reconnect went through.
     */
    void onReloadComplete() {
        // Hides the error layer that showReloadError shows.
        binding.photoDownloadErrorLayer.setVisibility(View.GONE);
    }

    void showReloadError(Throwable throwable) {
        Timber.e(throwable);
        binding.photoDownloadErrorLayer.setVisibility(View.VISIBLE);
    }

    static void onRelease() {
        Timber.i("Room released.");
    }

    // group of Notify events for one user: a second request within a second is the same tap
    static Object mapNotifyStream(ChatRoomFragment owner, GroupedObservable stream) {
        // The group holds the Notify events for one key. throttleFirst keeps the first event in
        // each one-second window, so taps at 0.0 s and 0.4 s join once, while events with another
        // key are not held back. Each kept event becomes a Single of the join's outcome.
        return stream.throttleFirst(1, TimeUnit.SECONDS).flatMapSingle(NotifyMapper.create(owner));
    }

    static Object mapNotify(ChatRoomFragment owner, Event.Notify event) {
        // The join's Completable becomes true on success. onErrorReturn turns a failure into false
        // after showError, so one failed join does not end the whole Notify stream.
        return owner.roomManager.joinFriendRoom(event.getMessage(), owner)
                .toSingleDefault(Boolean.TRUE)
                .onErrorReturn(NotifyErrorMapper.create(owner));
    }

    static Object mapError(ChatRoomFragment owner, Throwable throwable) {
        // Shows the error and yields false, which handleValue ignores.
        owner.showError(throwable);
        return Boolean.FALSE;
    }

    static void onNotifyStreamValue(ChatRoomFragment owner, Object joined) {
        handleValue(owner, joined);
    }

    static void handleValue(ChatRoomFragment owner, Object joined) {
        // Only a true value, meaning a successful join, marks the fragment joined and refreshes
        // the title. The cast requires every value to be a Boolean.
        if ((Boolean) joined) {
            owner.joined = true;
            owner.onComplete();
        }
    }

    static Object mapObservable(ChatRoomFragment owner, GroupedObservable stream) {
        // Applies the same per-group one-second throttle as for Notify events, here for joins by
        // room id.
        return stream.throttleFirst(1, TimeUnit.SECONDS).flatMapSingle(ActionMapper.create(owner));
    }

    static Object mapAction(ChatRoomFragment owner, Event.Action event) {
        // getAction supplies the room id passed to enterRoomById. Failures turn into false through
        // the same showError path.
        return owner.roomManager.enterRoomById(event.getAction(), owner)
                .toSingleDefault(Boolean.TRUE)
                .onErrorReturn(ActionErrorMapper.create(owner));
    }

    static Object mapErrorToValue(ChatRoomFragment owner, Throwable throwable) {
        return mapError(owner, throwable);
    }

    static void onActionStreamValue(ChatRoomFragment owner, Object joined) {
        onValue(owner, joined);
    }

    static void onValue(ChatRoomFragment owner, Object joined) {
        handleValue(owner, joined);
    }

    static void onActionStreamError(Throwable throwable) {
        Timber.e(throwable);
    }

    // ===== Tiles (TokboxListener: the names follow the session's callbacks, see ChatRoomController)

    @Override
    public void onPublisherAdded(Publisher publisher) {
        // A View can have only one parent, and addView throws if the view already has one. So the
        // publisher's view is detached from any earlier container before it goes into my tile.
        ViewGroup parent = (ViewGroup) publisher.getView().getParent();
        if (parent != null) {
            parent.removeView(publisher.getView());
        }
        meTile.streamContainer.addView(publisher.getView());
        this.publisher = publisher;
        // When joining a friend's room, my mic starts off unless withoutMuting was set; in a
        // random room the publisher's default stays.
        if (userId != null && !withoutMuting) {
            publisher.setPublishAudio(false);
        }
    }

    /**
     * My stream went out to the room.
     */
    @Override
    public void onPublisherRemoved(Publisher publisher) {
        // The overlay shows while the publisher sends no audio. Foreground mode starts here and
        // stops in leaveRoom.
        meTile.mutedOverlay.setVisibility(publisher.getPublishAudio() ? View.GONE : View.VISIBLE);
        TokBoxService.startForegroundMode(application);
    }

    /**
     * Another user's connection came: a tile for them.
     */
    @Override
    public void onStreamAdded(ConnectionState connectionState) {
        // An existing tile for the same user is reused, so a repeated callback updates that tile
        // instead of adding a second one. Its overlay stays up until setVideoShown hides it.
        ChatTileOtherBinding tile = findTile(connectionState.getConnectionData().getUserID());
        if (tile == null) {
            tile = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                    R.layout.chat_tile_other, binding.tiles, false);
            tile.setChatActionHandler(handler);
            tiles.add(tile);
            binding.tiles.addView(tile.getRoot());
        }
        tile.setStreamModel(connectionState);
        tile.statusOverlay.setText(connectionState.getConnectionData().getNickname());
        tile.mutedOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Their stream came: its view goes into their tile.
     */
    @Override
    public void onStreamViewAttached(ConnectionState connectionState, View streamView) {
        ChatTileOtherBinding tile = findTile(connectionState.getConnectionData().getUserID());
        if (tile != null) {
            // Cleared first so the tile holds a single stream view; a callback for a user without
            // a tile is ignored.
            tile.stream.removeAllViews();
            tile.stream.addView(streamView);
        }
    }

    /**
     * Their stream went: the tile waits without it.
     */
    @Override
    public void onStreamRemoved(ConnectionState connectionState) {
        ChatTileOtherBinding tile = findTile(connectionState.getConnectionData().getUserID());
        if (tile != null) {
            tile.stream.removeAllViews();
            tile.mutedOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Their connection went: the tile goes.
     */
    @Override
    public void onStreamMuted(ConnectionState connectionState) {
        ChatTileOtherBinding tile = findTile(connectionState.getConnectionData().getUserID());
        if (tile != null) {
            // The tile leaves both the list and the container, which keeps the two in step.
            tiles.remove(tile);
            binding.tiles.removeView(tile.getRoot());
        }
    }

    /**
     * Their video arrives.
     */
    @Override
    public void onStreamUnmuted(ConnectionState connectionState) {
        setVideoShown(connectionState, true);
    }

    /**
     * Their video was turned off.
     */
    @Override
    public void onVideoStarted(ConnectionState connectionState) {
        setVideoShown(connectionState, false);
    }

    /**
     * Their video was turned on again.
     */
    @Override
    public void onVideoStopped(ConnectionState connectionState) {
        setVideoShown(connectionState, true);
    }

    /**
     * Their stream lost its connection for now.
     */
    @Override
    public void onAudioChanged(ConnectionState connectionState) {
        ChatTileOtherBinding tile = findTile(connectionState.getConnectionData().getUserID());
        if (tile != null) {
            tile.statusOverlay.setText(R.string.reconnecting);
        }
    }

    /**
     * Their stream is back.
     */
    @Override
    public void onStreamError(ConnectionState connectionState) {
        ChatTileOtherBinding tile = findTile(connectionState.getConnectionData().getUserID());
        if (tile != null) {
            tile.statusOverlay.setText(connectionState.getConnectionData().getNickname());
        }
    }

    private void setVideoShown(ConnectionState connectionState, boolean shown) {
        // true hides the overlay and false shows it; users without a tile are ignored.
        ChatTileOtherBinding tile = findTile(connectionState.getConnectionData().getUserID());
        if (tile != null) {
            tile.mutedOverlay.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }

    final ChatTileOtherBinding findTile(String userId) {
        // tryFind returns the first tile the filter accepts, and orNull turns no match into null,
        // which every caller checks.
        return (ChatTileOtherBinding) Iterables.tryFind(tiles, EventTypeFilter.of(userId)).orNull();
    }

    private void removeAllTiles() {
        // The other users' tiles and the VIP tile are removed; my own tile stays in the container.
        for (ChatTileOtherBinding tile : tiles) {
            binding.tiles.removeView(tile.getRoot());
        }
        tiles.clear();
        if (vipTile != null) {
            binding.tiles.removeView(vipTile.getRoot());
            vipTile = null;
        }
    }

    // a tile with a stream model belongs to someone in the room
    static boolean lambda$processInput$15(ChatTileOtherBinding tile) {
        // Tiles without a stream model are skipped by the matchers below.
        return tile.getStreamModel() != null;
    }

    static boolean lambda$processInput$16(String userId, ChatTileOtherBinding tile) {
        // The null check runs first, so a missing stream model is never dereferenced. userId must
        // be non-null because equals is called on it.
        return lambda$processInput$15(tile)
                && userId.equals(tile.getStreamModel().getConnectionData().getUserID());
    }

    static boolean lambda$setupTestInterface$36(ChatTileOtherBinding tile) {
        // Active means there is a stream model and its connection reports isActive.
        return tile.getStreamModel() != null && tile.getStreamModel().isActive();
    }

    // the test interface shows the tiles of the users whose connection is active, and hides one by name
    static void lambda$setupTestInterface$35(ChatRoomFragment owner) {
        for (ChatTileOtherBinding tile : owner.tiles) {
            tile.getRoot().setVisibility(lambda$setupTestInterface$36(tile) ? View.VISIBLE : View.GONE);
        }
    }

    static void lambda$setupTestInterface$37(ChatRoomFragment owner) {
        owner.binding.tiles.requestLayout();
    }

    static void lambda$tearDownTestInterface$44(ChatRoomFragment owner, String name) {
        onNameAction(owner, name);
    }

    static void onNameAction(ChatRoomFragment owner, String name) {
        for (ChatTileOtherBinding tile : owner.tiles) {
            // Every tile with that nickname is hidden, not only the first. name must be non-null
            // because equals is called on it.
            if (lambda$processInput$15(tile) && name.equals(tile.getStreamModel().getConnectionData().getNickname())) {
                tile.getRoot().setVisibility(View.GONE);
            }
        }
    }

    /**
     * I am in a room: the VIP tile shows the VIP of a private room, and only the host and the
     * co-host may lock it.
     */
    void handleHomeEvent(RoomParticipants room) {
        // another room: the tiles of the one left go
        if (!room.getRoomId().equals(roomId)) {
            // On the first call roomId is null, so equals returns false and the tiles are reset as
            // well. After that, the tiles reset only when the room id changes.
            roomId = room.getRoomId();
            removeAllTiles();
        }
        String me = User.getCurrentUserId();
        boolean moderator = !roomManager.isHostRoom() || roomManager.isHostUser(me) || roomManager.isCoHostUser(me);
        binding.toolbar.getMenu().findItem(R.id.action_lock).setVisible(moderator);
        // A host room shows the VIP tile to everyone but the host. The tile is created once at
        // index 0, ahead of my tile, and its text is refreshed on each event; otherwise any
        // existing VIP tile is removed.
        if (roomManager.isHostRoom() && !roomManager.isHostUser(me)) {
            if (vipTile == null) {
                vipTile = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                        R.layout.chat_tile_vip, binding.tiles, false);
                binding.tiles.addView(vipTile.getRoot(), 0);
            }
            vipTile.text.setText((String) toParticipantTag(room));
        } else if (vipTile != null) {
            binding.tiles.removeView(vipTile.getRoot());
            vipTile = null;
        }
    }

    // the VIP of a private room (its vipUser) is shown by name on the VIP tile
    static Object toParticipantTag(RoomParticipants room) {
        // A room that is not a PrivateRoomWrapper gets an empty tag.
        return room instanceof PrivateRoomWrapper
                ? ((PrivateRoomWrapper) room).getFirstParticipant().getDisplayName() : "";
    }

    // ===== Room state: lock, viewers, mute

    /**
     * Publishing or not: my tile shows "connecting" until my stream goes out.
     */
    void onStatus(Boolean publishing) {
        meTile.mutedText.setText(mapStatus(publishing).toString());
    }

    static Object mapStatus(Boolean publishing) {
        // An empty string while publishing, and an ellipsis until then.
        return publishing ? "" : "…";
    }

    /**
     * The number of others in the room went from pair.first to pair.second.
     */
    void onUser(Pair<Integer, Integer> count) {
        // Adds one for me: second = 2 others gives 3, which both picks the plural form and fills
        // it in. pair.first is not read.
        int viewers = count.second + 1;
        binding.toolbar.setSubtitle(getResources().getQuantityString(R.plurals.viewer_count, viewers, viewers));
    }

    /**
     * My mic went off or on.
     */
    void onToggle(Boolean muted) {
        // mapFlag returns a boxed Integer typed as Object, hence the cast. muted true shows the
        // overlay.
        meTile.mutedOverlay.setVisibility((Integer) mapFlag(muted));
    }

    static Object mapFlag(Boolean flag) {
        return flag ? View.VISIBLE : View.GONE;
    }

    static boolean isFlagSet(Boolean flag) {
        return flag;
    }

    /**
     * The room was locked or unlocked: by me ("You") or by someone else.
     */
    static void onUpdate(ChatRoomFragment owner, Event.Update event) {
        // event.required sets the locked label's visibility and the lock item's title, and
        // event.version supplies the name in the label.
        owner.binding.lockedRoomLabelContainer.setVisibility((Integer) toArchived(event.required));
        owner.binding.lockedRoomLabel.setText(owner.getString(R.string.room_locked_by, event.version));
        owner.binding.toolbar.getMenu().findItem(R.id.action_lock)
                .setTitle(event.required ? R.string.unlock_room : R.string.lock_room);
    }

    static void onUpdateEvent(ChatRoomFragment owner, Event.Update event) {
        // A change by me, named "You", gets no snackbar; the analytics call runs for every change.
        if (!"You".equals(event.version)) {
            SnackbarHelper.show(owner.binding.getRoot(), owner.getString(event.required
                    ? R.string.room_locked_by : R.string.room_unlocked_by, event.version), 4000);
        }
        owner.analytics.logLockRoom(owner.currentRoomId(), event.required);
    }

    static Object toArchived(Boolean locked) {
        return locked ? View.VISIBLE : View.GONE;
    }

    static Object toUnarchived(Boolean locked) {
        return locked ? View.GONE : View.VISIBLE;
    }

    /**
     * The room's host muted me.
     */
    static void onCancelled(ChatRoomFragment owner, Event.Cancelled event) {
        // The publish flag goes off before triggerMute, the same order onAudioToggled uses.
        owner.roomManager.setPublishAudio2(false);
        owner.roomManager.triggerMute();
        SnackbarHelper.show(owner.binding.getRoot(), owner.getString(R.string.muted_by_host), 4000);
    }

    /**
     * The room's host sent me out: I go to an empty room.
     */
    static void onDismiss(ChatRoomFragment owner, Event.Dismiss event) {
        // The other tiles are dropped at once instead of waiting for the session's callbacks. The
        // new join goes through joinRoom so that onDestroy can dispose it.
        owner.removeAllTiles();
        owner.joinRoom(owner.roomManager.enterRandomRoom(owner));
    }

    /**
     * A volume key: while my mic is off it comes back on.
     */
    boolean isRetryAllowed(Event.Retry event) {
        // An absent state, for example before publishing starts, does not count; only a known
        // false passes.
        Optional<Boolean> publishing = roomManager.getAudioPublishState();
        return publishing.isPresent() && !publishing.get();
    }

    void onItemRemoved(Event.Retry event) {
        // Turns the mic on in the same order as onAudioToggled: the flag first, then the trigger.
        roomManager.setPublishAudio2(true);
        roomManager.triggerUnmute();
    }

    final String currentRoomId() {
        RoomParticipants room = roomManager.getCurrentRoom();
        // Returns an empty string when in no room, so the analytics calls always receive a
        // non-null id.
        return room != null ? room.getRoomId() : "";
    }

    boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_lock) {
            // Toggles based on the manager's current lock state. Returning true tells the toolbar
            // the click was handled; false leaves other items to it.
            if (roomManager.isRoomLocked()) {
                roomManager.unlockRoom(false);
            } else {
                roomManager.lockRoom(false);
            }
            return true;
        } else if (item.getItemId() == R.id.action_share_photo) {
            onShare();
            return true;
        }
        return false;
    }

    // ===== Controls (CallControlsHandler)

    @Override
    public void onCallEnded() {
        // Analytics is logged first, then leaveRoom runs, then Event.Next goes on the bus.
        analytics.logCloseRoomButtonPressed();
        leaveRoom();
        eventBus.emit(new Event.Next());
    }

    @Override
    public void onVideoToggled() {
        if (publisher != null) {
            // Flips whatever the publisher is sending now.
            publisher.setPublishVideo(!publisher.getPublishVideo());
        }
    }

    /**
     * Hides the room's sound (mine and theirs), or brings it back.
     */
    @Override
    public void onSpeakerToggled() {
        // The flag starts false, so the first tap sends Loading(true).
        hidden = !hidden;
        eventBus.emit(new Event.Loading(hidden));
    }

    @Override
    public void onCameraFlipped() {
        roomManager.cycleCamera();
        analytics.logFlipCamera(currentRoomId());
    }

    @Override
    public void onRecordToggled() {
        // The selected state flips first and is then read: a newly selected button requests
        // recording, and a cleared one releases it.
        binding.roomImage.setSelected(!binding.roomImage.isSelected());
        if (binding.roomImage.isSelected()) {
            audioController.requestRecording();
        } else {
            audioController.releaseRecording();
        }
    }

    @Override
    public void onShare() {
        photoPicker.showPickerDialog(permissionRequester, getActivity(), this, photoCallback,
                getString(R.string.share_a_photo));
    }

    /**
     * Watch something together: the video search opens.
     */
    @Override
    public void onMore() {
        eventBus.emit(new Event.Enable(true));
    }

    @Override
    public void onAudioToggled() {
        // Nothing happens while the state is unknown. Otherwise the value is inverted: publishing
        // true turns audio off and triggers mute, and false does the reverse. The logged value is
        // the state before the tap.
        Optional<Boolean> publishing = roomManager.getAudioPublishState();
        if (publishing.isPresent()) {
            roomManager.setPublishAudio2(!publishing.get());
            if (publishing.get()) {
                roomManager.triggerMute();
            } else {
                roomManager.triggerUnmute();
            }
            analytics.logMuteMic(publishing.get(), currentRoomId());
        }
    }

    @Override
    public void onSwitchCamera() {
        onCameraFlipped();
    }

    /**
     * A tap on someone's tile. The host of the room may mute them or send them out (the room
     * honours the host's moderator signals only); the others open their card with the emoji menu.
     */
    @Override
    public void onConnectionChanged(ConnectionData connectionData) {
        String me = User.getCurrentUserId();
        // Only the host gets the dialog. Index 0 mutes and any other index kicks, each sent as a
        // moderator signal with the room id, my id and the target's id. Everyone else emits Link
        // for that user.
        if (roomManager.isHostUser(me)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(connectionData.getNickname())
                    .setItems(new CharSequence[]{getString(R.string.mute), getString(R.string.remove_from_room)},
                            (dialog, which) -> roomManager.sendModeratorSignal(new RoomModeratorSignal(currentRoomId(), me,
                                    connectionData.getUserID(), which == 0
                                    ? RoomModeratorSignal.ModeratorAction.MUTE : RoomModeratorSignal.ModeratorAction.KICK)))
                    .show();
        } else {
            eventBus.emit(new Event.Link(connectionData.getUserID(), true));
        }
    }

    static void onViewClick(ChatRoomFragment owner, View view) {
        // Views are told apart by identity against the bindings. The thumbnail does nothing until
        // a screenshot has arrived, and the tip counts as done only when its picture is tapped.
        if (view == owner.binding.fullscreenPhotoContainer) {
            view.setVisibility(View.GONE);
        } else if (view == owner.binding.shareScreenshotThumbnail && owner.lastScreenShot != null) {
            owner.binding.shareScreenshotTip.setVisibility(View.GONE);
            owner.sharePhoto(new File(owner.lastScreenShot.getPath().getPath()));
        } else if (view == owner.binding.onboardingImageSquareLayout || view == owner.binding.onboardingLayout) {
            owner.onTipClicked(view == owner.binding.onboardingImageSquareLayout);
        }
    }

    static void onAnimationUpdate(ChatRoomFragment owner, ValueAnimator animator) {
        // The animator must produce Float values, or this cast fails.
        owner.binding.watchButtonAnimImage.setAlpha((Float) animator.getAnimatedValue());
    }

    /**
     * Portrait puts the tiles below the content, landscape beside it.
     */
    void onStateChanged(Boolean portrait) {
        // Moves the tiles only when they sit in the other container, removing them from the old
        // parent first because a view has one parent. A repeat of the same orientation changes
        // nothing.
        ViewGroup target = (ViewGroup) lambda$initializeTiles$54(this, portrait);
        if (binding.tiles.getParent() != target) {
            ((ViewGroup) binding.tiles.getParent()).removeView(binding.tiles);
            target.addView(binding.tiles);
        }
    }

    /**
     * Online again: the room comes back; offline: a notice.
     */
    void onEnabled(Boolean connected) {
        if (!isEnabled(connected)) {
            offline = true;
        } else if (offline) {
            offline = false;
            if (roomManager.getCurrentRoom() == null && joined) {
                joinRoom(roomManager.enterRandomRoom(this));
            }
        }
    }

    static boolean isEnabled(Boolean connected) {
        return connected;
    }

    // the app came to the foreground
    static void onBoolean(ChatRoomFragment owner, Boolean foreground) {
        // The boolean is ignored; each call logs UNKNOWN state with the current room id.
        owner.analytics.logAppForegrounded(AnalyticsLogger.ActivityState.UNKNOWN, owner.currentRoomId());
    }

    // ===== Watching together

    /**
     * A video was chosen: by me (no source), for everyone in the room, or by someone else.
     */
    static void onPlayback(ChatRoomFragment owner, PlaybackEvent.Playback event) {
        // The video plays locally first. Only my own choice, which has no source, is then saved as
        // the room's content and sent on; save failures go to ErrorConsumer.
        owner.playVideo(event.getVideoId(), event.getPosition());
        if (event.getSource() == null) {
            owner.roomManager.saveVideoContent(event.getVideoId(), event.getPosition(), RoomContentSignal.UserAction.SELECT_VIDEO)
                    .observeOn(owner.mainScheduler)
                    .subscribe(RoomContentConsumer.of(owner), ErrorConsumer.of(owner));
        }
    }

    // my chosen video was saved as the room's content: it goes to the others
    static void lambda$processInput$17(ChatRoomFragment owner, RoomContent content) {
        // Sends SELECT_VIDEO with the content the server returned from the save.
        owner.roomManager.dispatchContentAction(content, RoomContentSignal.UserAction.SELECT_VIDEO);
    }

    // the room's content as the server keeps it now
    static void lambda$observeInput$5(ChatRoomFragment owner, RoomContent content) {
        owner.roomManager.setContentType(content.getType());
    }

    static void lambda$processInput$8(ChatRoomFragment owner, Throwable throwable) {
        // Logs the error and shows the generic try-again message.
        Timber.e(throwable);
        SnackbarHelper.show(owner.binding.getRoot(), owner.getString(R.string.oops_error_try_again_later), 4000);
    }

    /**
     * The room's video, already running when I came in.
     */
    static void lambda$observeInput$2(ChatRoomFragment owner, PlaybackEvent.Progress event) {
        // A running video plays from the reported position; a paused one is cued there without
        // starting.
        if (event.isPlaying()) {
            owner.playVideo(event.getVideoId(), event.getPosition());
        } else {
            owner.currentVideo = event.getVideoId();
            owner.showContent(owner.binding.playerLayout);
            owner.videoPlayer.cueVideo(event.getVideoId(), event.getPosition());
        }
    }

    final void playVideo(VideoId videoId, double position) {
        // The id is stored and the player layout shown before playback starts.
        currentVideo = videoId;
        showContent(binding.playerLayout);
        videoPlayer.playVideo(videoId, position);
    }

    /**
     * Someone paused the video at the given second.
     */
    static void onVolume(ChatRoomFragment owner, PlaybackEvent.Volume event) {
        // Pauses and then moves to event.getLevel(), so playback stays stopped at that point.
        owner.videoPlayer.pause();
        owner.videoPlayer.seekTo(event.getLevel());
    }

    // someone started it again from the given second
    final void onUnpause(double seconds) {
        // Seeks before resuming, so playback continues from the given second.
        videoPlayer.seekTo(seconds);
        videoPlayer.resume();
    }

    // The players report playing as Ended, paused as Started and buffering as Paused (see
    // YouTubePlayer.JavaScriptInterface and YahooVideoPlayer); the video's end comes as Navigation.
    static void onPlaybackEnded(ChatRoomFragment owner, PlaybackEvent.Ended event) {
        // Ended shows the live indicator, while Started and Paused hide it.
        owner.binding.liveVideoIndicator.setVisibility(View.VISIBLE);
    }

    static void onPlaybackStarted(ChatRoomFragment owner, PlaybackEvent.Started event) {
        owner.binding.liveVideoIndicator.setVisibility(View.GONE);
    }

    static void onPlaybackPaused(ChatRoomFragment owner, PlaybackEvent.Paused event) {
        owner.binding.liveVideoIndicator.setVisibility(View.GONE);
    }

    /**
     * The player's position (fromSeconds) and length (toSeconds).
     */
    static void onSeek(ChatRoomFragment owner, PlaybackEvent.Seek event) {
        // The cast drops any fraction, so 12.9 becomes 12. With a length of 0 or less only the
        // elapsed time is updated. For example, from 30 and to 120 with a max of 1000 give
        // progress 250 and 90 seconds remaining.
        owner.updateTimestamp((long) event.fromSeconds);
        if (event.toSeconds > 0) {
            owner.binding.progressBar.setProgress(event.fromSeconds * owner.binding.progressBar.getMax() / event.toSeconds);
            owner.binding.timeRemaining.setText(TimeFormatter.formatClock(event.toSeconds - event.fromSeconds));
        }
    }

    void updateTimestamp(Long seconds) {
        binding.timePassed.setText(TimeFormatter.formatClock(seconds.intValue()));
    }

    /**
     * The room's content went away (dismissed, or the video ended).
     */
    void onNavigation(Event.Navigation event) {
        clearContent();
    }

    /**
     * Content of a kind this app does not show.
     */
    void onApiResult(Event.Query2 event) {
        // The player is cleared before the unknown-content layout takes its place.
        videoPlayer.clearPlayer();
        showContent(binding.unknownContentLayout);
        analytics.logUnsupportedContentShared(currentRoomId());
    }

    /**
     * A signal of a kind this app does not know, from the named user.
     */
    void onList(Event.Search event) {
        analytics.logUnsupportedActionFired(currentRoomId());
    }

    final void clearContent() {
        // Forgets the video, empties the player and hides the whole content area.
        currentVideo = null;
        videoPlayer.clearPlayer();
        binding.roomContentContainer.setVisibility(View.GONE);
    }

    final void showContent(View content) {
        // Shows the area and exactly one of its three children. A view that is none of them leaves
        // all three hidden while the area shows.
        binding.roomContentContainer.setVisibility(View.VISIBLE);
        binding.playerLayout.setVisibility(content == binding.playerLayout ? View.VISIBLE : View.GONE);
        binding.photoContainer.setVisibility(content == binding.photoContainer ? View.VISIBLE : View.GONE);
        binding.unknownContentLayout.setVisibility(content == binding.unknownContentLayout ? View.VISIBLE : View.GONE);
    }

    // ===== Photos

    final void sharePhoto(File file) {
        // The image is built, then saved through roomManager, and results come back on the main
        // scheduler. The spinner hides on both paths: doOnError hides it before the error consumer
        // runs, and onRoomContent hides it on success.
        binding.photoUploadingProgressSpinner.setVisibility(View.VISIBLE);
        PersonalImageCreator.createPersonalImage(getContext(), file)
                .flatMap(roomManager::saveImageContent)
                .observeOn(mainScheduler)
                .doOnError(throwable -> binding.photoUploadingProgressSpinner.setVisibility(View.GONE))
                .subscribe(RoomContentConsumer2.create(this), ReloadErrorConsumer.of(this));
    }

    // my photo is the room's content now: the others are told
    static void onRoomContent(ChatRoomFragment owner, RoomContent content) {
        // The others are told through UPLOAD_IMAGE first. Then the photo is shown here by calling
        // onImageAvailable directly rather than going through the bus.
        owner.binding.photoUploadingProgressSpinner.setVisibility(View.GONE);
        owner.roomManager.dispatchContentAction(content, RoomContentSignal.UserAction.UPLOAD_IMAGE);
        onImageAvailable(owner, new Event.ImageAvailable(content.getPersonalImage()));
    }

    static void onRoomContent(RoomContent content) {
        Timber.i("Room content " + content.getObjectId());
    }

    /**
     * The room's photo, there when I came in or shared by me: shown as the room's content.
     */
    static void onImageAvailable(ChatRoomFragment owner, Event.ImageAvailable event) {
        // Stops any video before the photo takes the content area.
        owner.videoPlayer.clearPlayer();
        owner.showContent(owner.binding.photoContainer);
        owner.loadImage(event.image).subscribe(TargetConsumer.of(owner), ImageAvailableErrorLogConsumer.instance());
    }

    /**
     * A photo someone shared just now: everyone sees it full screen.
     */
    static void onImageWithTitle(ChatRoomFragment owner, Event.ImageWithTitle event) {
        // Both the full-screen view and the room's photo show the image, because loadImage loads
        // into both.
        owner.binding.fullscreenPhotoContainer.setVisibility(View.VISIBLE);
        owner.showContent(owner.binding.photoContainer);
        owner.loadImage(event.image).subscribe(TargetConsumer.of(owner), ImageWithTitleErrorLogConsumer.instance());
    }

    // the signed URL of the photo's large size, loaded into the room's photo and the full-screen one
    final Single<Target> loadImage(PersonalImage image) {
        // Glide's with and into are called on the main thread, hence the observeOn before the last
        // map. The same URL goes into the full-screen view and the room's photo, and the returned
        // Target is the room photo's.
        binding.photoProgressSpinner.setVisibility(View.VISIBLE);
        return PineappleFunctions.getSignedPersonalImage(image.getObjectId())
                .map(RoomContentMapper.create(null))
                .observeOn(mainScheduler)
                .map(url -> {
                    Glide.with(this).load((String) url).into(binding.fullscreenPhoto);
                    return Glide.with(this).load((String) url).into(binding.photoImage);
                });
    }

    static Object mapRoomContent(RoomContent content, Map signed) {
        // The large URL is preferred and the medium one is the fallback. With neither present this
        // throws, which fails the Single.
        Object url = signed.get("largeImageURL");
        if (url == null) {
            url = signed.get("mediumImageURL");
        }
        if (url == null) {
            throw new IllegalStateException("The personal image has no URL");
        }
        return url;
    }

    static void lambda$initializeRequests$75(ChatRoomFragment owner, Target target) {
        owner.binding.photoProgressSpinner.setVisibility(View.GONE);
        owner.binding.photoDownloadErrorLayer.setVisibility(View.GONE);
    }

    // ===== Emoji reactions

    /**
     * Someone sent an emoji to a user in the room: it falls on that user's tile.
     */
    static void onShareRequest(ChatRoomFragment owner, Event.ShareRequest event) {
        // mimeType carries the recipient's user id. My id selects my tile; otherwise the other
        // user's tile is used, and an emoji for someone without a tile is dropped.
        String toUserId = event.mimeType;
        ViewGroup top;
        ViewGroup bottom;
        if (toUserId.equals(User.getCurrentUserId())) {
            top = owner.meTile.emojiTopContainer;
            bottom = owner.meTile.emojiBottomContainer;
        } else {
            ChatTileOtherBinding tile = owner.findTile(toUserId);
            if (tile == null) {
                return;
            }
            top = tile.emojiShowerTopContainer;
            bottom = tile.emojiShowerBottomContainer;
        }
        EmojiShower.showEmojiShower(owner.getContext(), event.count, top, bottom);
    }

    // ===== Screenshots

    /**
     * A screenshot was taken: a tip offers to share it into the room.
     */
    void onScreenShot(Event.ScreenShotDetected event) {
        // Only the newest screenshot is kept; a new one replaces both the thumbnail and the file a
        // tap would share.
        lastScreenShot = event;
        binding.shareScreenshotTip.setVisibility(View.VISIBLE);
        Glide.with(this).load(event.getPath()).into(binding.screenshotThumbnail);
    }

    static void onOpen(ChatRoomFragment owner, Event.Open event) {
        owner.onShare();
    }

    // ===== Permissions, readiness, onboarding

    // the mic permission lets the audio device capture for the room
    static Object onPermissionResult(ChatRoomFragment owner, PermissionRequester.PermissionResult result) {
        // Only a granted RECORD_AUDIO calls grantPermission; any other permission just passes its
        // result on, as a Boolean typed as Object.
        if (Manifest.permission.RECORD_AUDIO.equals(result.getPermission()) && result.isGranted()) {
            owner.audioController.grantPermission();
        }
        return result.isGranted();
    }

    void onResponse(Object granted) {
        // A denial is only logged; the room carries on without it.
        if (!(Boolean) granted) {
            Timber.e("A permission the room needs was denied.");
        }
    }

    static Object combineFlags(Boolean publishing, Boolean online, Boolean onboarding) {
        // For example, publishing true, online true and onboarding false give true; publishing
        // false, offline, or onboarding each give false.
        return publishing && online && !onboarding;
    }

    void onReady(Boolean ready) {
        // The watch icon and the share-photo item follow the same readiness value.
        binding.watchIcon.setEnabled(ready);
        binding.toolbar.getMenu().findItem(R.id.action_share_photo).setEnabled(ready);
    }

    void setFlag(Boolean onboarding) {
        // true shows the overlay and the next tip. false stops the hand, dropping its listeners
        // first so that none switches in the loop animation.
        binding.onboardingLayout.setVisibility((Integer) mapFlag(onboarding));
        if (onboarding) {
            showNextTip();
        } else {
            binding.onboardingAnimation.removeAllAnimatorListeners();
            binding.onboardingAnimation.cancelAnimation();
        }
    }

    // where the tip's picture goes, by ImagePosition: in the middle, under the top text, over the
    // bottom text, at the very bottom (a text not shown is invisible, so it keeps its place)
    private static final int[][] IMAGE_RULES = {{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE},
            {RelativeLayout.BELOW, R.id.onboarding_top_text}, {RelativeLayout.ABOVE, R.id.onboarding_bottom_text},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE}};

    /**
     * The first tip not yet shown, in OnboardingState's order; after the last, onboarding ends.
     */
    final void showNextTip() {
        // Each call shows at most one tip; for example, with share done and invite pending, the
        // invite tip shows.
        if (onboardingState.shouldShowShareStuff()) {
            showTip(OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_SHARE_STUFF, OnboardingState.rightHandUpAnimation,
                    OnboardingState.TextPosition.TEXT_POSITION_BOTTOM, OnboardingState.ImagePosition.IMAGE_POSITION_TOP,
                    R.string.onboarding_share_stuff);
        } else if (onboardingState.shouldShowInvite()) {
            showTip(OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_INVITE, OnboardingState.leftHandAcrossAnimation,
                    OnboardingState.TextPosition.TEXT_POSITION_TOP, OnboardingState.ImagePosition.IMAGE_POSITION_MIDDLE,
                    R.string.onboarding_invite);
        } else if (onboardingState.shouldShowEmoji()) {
            showTip(OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_EMOJI, OnboardingState.leftHandUpAnimation,
                    OnboardingState.TextPosition.TEXT_POSITION_TOP, OnboardingState.ImagePosition.IMAGE_POSITION_BOTTOM,
                    R.string.onboarding_emoji);
        } else {
            tip = OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_NONE;
            onboardingState.disableOnboarding();
        }
    }

    final void showTip(OnboardingState.OnboardingStatus status, Pair<String, String> animation,
                       OnboardingState.TextPosition textPosition, OnboardingState.ImagePosition imagePosition, int text) {
        // tip is set first, so a tap during the animation already sees the new tip.
        tip = status;
        binding.onboardingTopText.setText(text);
        // Only the text at the chosen position is visible.
        binding.onboardingTopText.setVisibility(textPosition == OnboardingState.TextPosition.TEXT_POSITION_TOP ? View.VISIBLE : View.INVISIBLE);
        binding.onboardingBottomText.setText(text);
        binding.onboardingBottomText.setVisibility(textPosition == OnboardingState.TextPosition.TEXT_POSITION_BOTTOM ? View.VISIBLE : View.INVISIBLE);
        // The argument's static type is ViewGroup.LayoutParams, so this constructor keeps only
        // width and height, and the previous tip's position rules do not carry over.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(binding.onboardingImageSquareLayout.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Each IMAGE_RULES row is a verb and an anchor for addRule, chosen by the enum's ordinal;
        // ordinal 1 gives addRule(BELOW, onboarding_top_text). Reordering the enum or the rows
        // changes where the picture goes.
        params.addRule(IMAGE_RULES[imagePosition.ordinal()][0], IMAGE_RULES[imagePosition.ordinal()][1]);
        binding.onboardingImageSquareLayout.setLayoutParams(params);
        // The spotlight is aimed at the picture's square.
        binding.spotLightView.setSpot(binding.onboardingImageSquareLayout);
        // the hand comes in, then points for as long as the tip shows
        binding.onboardingAnimation.removeAllAnimatorListeners();
        // Listeners are removed before cancelling, so no end listener from a previous tip swaps in
        // its loop while this one starts.
        binding.onboardingAnimation.cancelAnimation();
        binding.onboardingAnimation.loop(false);
        binding.onboardingAnimation.setAnimation(animation.first);
        // When the intro ends, the listener removes itself and plays the second animation on loop,
        // so the switch happens once per tip.
        binding.onboardingAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                binding.onboardingAnimation.removeAnimatorListener(this);
                binding.onboardingAnimation.setAnimation(animation.second);
                binding.onboardingAnimation.loop(true);
                binding.onboardingAnimation.playAnimation();
            }
        });
        binding.onboardingAnimation.playAnimation();
        // A shown tip is logged with false; onTipClicked and onInviteFriends log true when a tip
        // is acted on.
        analytics.logOnboardingScreen(status, false);
    }

    /**
     * A tap on the tip's picture does what the tip shows; a tap beside it skips the tip. The emoji
     * tip, the last, turns onboarding off before it is marked: its mark (EmojiClickListener's, when
     * the emoji goes from my card) completes OnboardingState's stream.
     */
    void onTipClicked(boolean done) {
        // Share moves on at once either way. Invite moves on at once only when skipped; when done,
        // it emits InviteFriends(true), which onStart's fromOnboarding subscription brings back to
        // onInviteFriends to mark and advance.
        if (tip == OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_SHARE_STUFF) {
            if (done) {
                analytics.logOnboardingScreen(tip, true);
                onboardingState.markShareStuffShown();
                onShare();
            } else {
                onboardingState.skipShareStuff();
            }
            showNextTip();
        } else if (tip == OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_INVITE) {
            if (done) {
                eventBus.emit(new Event.InviteFriends(true));
            } else {
                onboardingState.skipInvite();
                showNextTip();
            }
        } else if (tip == OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_EMOJI) {
            // tip is reset and onboarding disabled before the Link event goes out.
            tip = OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_NONE;
            onboardingState.disableOnboarding();
            if (done) {
                analytics.logOnboardingScreen(OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_EMOJI, true);
                eventBus.emit(new Event.Link(User.getCurrentUserId(), true));
            } else {
                onboardingState.skipEmoji();
            }
        }
    }

    void onInviteFriends() {
        // Acts only while the invite tip is current, so a second event cannot advance twice.
        if (tip == OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_INVITE) {
            analytics.logOnboardingScreen(tip, true);
            onboardingState.markInviteShown();
            showNextTip();
        }
    }

    /**
     * My stream went out for the first time in this room.
     */
    void onActive(Boolean publishing) {
        // The count excludes me: 0 logs an empty room, and 3 logs an occupied room with 3.
        int others = roomManager.getParticipantCount();
        if (others == 0) {
            analytics.logJoinEmptyRoom(currentRoomId());
        } else {
            analytics.logJoinOccupiedRoom(currentRoomId(), others);
        }
    }

    static boolean isActive(Boolean publishing) {
        return publishing;
    }

    boolean filterResult(Pair<Boolean, Event.ScreenShotDetected> pair) {
        // pair.first is the connectivity value, so screenshots pass only while online.
        return pair.first;
    }

    static Object extractValue(Pair<Boolean, Event.ScreenShotDetected> pair) {
        return pair.second;
    }

    static boolean isPresent(Boolean present) {
        return present;
    }

    static boolean isVisible(Boolean visible) {
        return visible;
    }

    // the controls' state as one value: publishing and mic on, with the number of others and the
    // video's position and length
    static Object combineState(Boolean publishing, Boolean muted, Pair<Integer, Integer> viewers,
                               Long position, Long duration) {
        // For example, publishing, unmuted, 1 other and position 10 of 60 give true; no others, or
        // a position not below the length, give false.
        return publishing && !muted && viewers.second > 0 && position < duration;
    }

    static Object mergeState(Boolean publishing, Boolean muted, Long position) {
        return publishing && !muted && position > 0;
    }

    Object mapResult(Boolean ready) {
        // true gives the room title and false gives the reconnecting text.
        return getString(ready ? R.string.chat_room : R.string.reconnecting);
    }

    static void onPair(ChatRoomFragment owner, Pair<Boolean, Boolean> pair) {
        // The overlay shows only when both values are true.
        owner.meTile.mutedOverlay.setVisibility(pair.first && pair.second ? View.VISIBLE : View.GONE);
    }

    // the container of the tiles in the given orientation, and the other one
    static Object lambda$initializeTiles$54(ChatRoomFragment owner, Boolean portrait) {
        // Portrait picks the portrait container, and lambda$initializeTiles$55 returns the other
        // one.
        return portrait ? owner.binding.tilesPortraitContainer : owner.binding.tilesLandscapeContainer;
    }

    static Object lambda$initializeTiles$55(ChatRoomFragment owner, Boolean portrait) {
        return portrait ? owner.binding.tilesLandscapeContainer : owner.binding.tilesPortraitContainer;
    }

    // the event streams the room reads, by class
    static Object lambda$processInput$9(ChatRoomFragment owner, Class type) {
        // ofType passes only events of the given class; the variant below also moves them to the
        // main scheduler.
        return owner.eventBus.ofType(type);
    }

    static Object lambda$processInput$12(ChatRoomFragment owner, Class type) {
        return owner.eventBus.ofType(type).observeOn(owner.mainScheduler);
    }

    static void lambda$processInput$10(ChatRoomFragment owner, int index, Class type) {
        Timber.i("Input " + index + ": " + type.getSimpleName());
    }

    static void lambda$processInput$11(ChatRoomFragment owner, int index, Throwable throwable) {
        Timber.e(throwable);
    }

    static void lambda$processInput$13(ChatRoomFragment owner, int index, Object value) {
        Timber.i("Input " + index + ": " + value);
    }

    static void lambda$processInput$14(ChatRoomFragment owner, int index, Throwable throwable) {
        Timber.e(throwable);
    }

    // the photo requests' state, read from their Glide targets
    static Object lambda$initializeRequests$67(ChatRoomFragment owner, Target target) {
        return target.getRequest();
    }

    static Object lambda$initializeRequests$68(ChatRoomFragment owner, Target target) {
        // These checks return false while the target has no request yet, so a null request never
        // throws.
        return target.getRequest() != null && target.getRequest().isRunning();
    }

    static Object lambda$initializeRequests$69(ChatRoomFragment owner, Target target) {
        return target.getRequest() != null && target.getRequest().isComplete();
    }

    static Object lambda$initializeRequests$70(ChatRoomFragment owner, Target target) {
        return target.getRequest() != null && target.getRequest().isFailed();
    }

    static Object lambda$initializeRequests$71(ChatRoomFragment owner, Target target) {
        return target.getRequest() != null && target.getRequest().isResourceSet();
    }

    static Object lambda$initializeRequests$72(ChatRoomFragment owner, Target target) {
        return target.getRequest() != null && target.getRequest().isCancelled();
    }

    static Object lambda$initializeRequests$73(ChatRoomFragment owner, Target target) {
        // Reads the photo view's visibility; the target is not used.
        return owner.binding.photoImage.getVisibility();
    }

    static Object lambda$initializeRequests$74(ChatRoomFragment owner, Target target) {
        return target.getRequest() != null && target.getRequest().isPaused();
    }
}
