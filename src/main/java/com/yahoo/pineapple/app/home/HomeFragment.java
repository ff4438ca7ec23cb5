/*
 * Builds and runs a home screen list. The presenter supplies a data source, and the fragment turns
 * it into one ordered list of row view models for a two-column grid. Taps on rows become presenter
 * calls or events on a shared event bus. onStart starts the loaders and subscribes to state
 * events, event-bus events and two polling timers, all delivered on the main scheduler. Many of
 * these paths emit Event.Close, which is throttled to at most one presenter.subscribeToData() per
 * second; the presenter answers through bindDataSource, which rebuilds the whole list. A per-user
 * set of pending indicator types marks friend actions in flight, and a voice notification tip
 * slides in under several conditions and slides out on stop or a button press.
 */
package com.yahoo.pineapple.app.home;

import android.animation.Animator;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.home.view.HomeView;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.service.VoiceNotificationPlaySoundService;
import com.yahoo.pineapple.binding.NavigationFragmentBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.model.viewmodel.ActionViewModel;
import com.yahoo.pineapple.model.viewmodel.ContactViewModel;
import com.yahoo.pineapple.model.viewmodel.FriendViewModel;
import com.yahoo.pineapple.model.viewmodel.ImageActionViewModel;
import com.yahoo.pineapple.model.viewmodel.LargeHeaderViewModel;
import com.yahoo.pineapple.model.viewmodel.LargeHeaderWithIconViewModel;
import com.yahoo.pineapple.model.viewmodel.RoomViewModel;
import com.yahoo.pineapple.model.viewmodel.SmallHeaderViewModel;
import com.yahoo.pineapple.model.viewmodel.VideoViewModel;
import com.yahoo.pineapple.push.PushNotificationHelper;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.FriendUtils;
import com.yahoo.pineapple.util.NoopGuard;
import com.yahoo.pineapple.util.SnackbarHelper;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.event.PlaybackEvent;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.SafeSubject;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * FragmentArgs processes this annotation and generates HomeFragmentBuilder, which newInstance
 * uses. The fragment implements the view contract and the action callbacks of several row view
 * models, and it passes itself as the action target when it builds rows of those types.
 */
@FragmentWithArgs
public class HomeFragment extends InjectedFragment
        implements HomeView, ContactViewModel.ContactModelAction, FriendViewModel.FriendModelAction,
        LargeHeaderWithIconViewModel.LargeHeaderWithIconModelAction, RoomViewModel.RoomModelAction,
        SmallHeaderViewModel.SmallHeaderModelAction, VideoViewModel.VideoModelAction {

    /**
     * The presenter receives this fragment as its view in onActivityCreated and is detached in
     * onDestroyView. Most user actions below are forwarded to it.
     */
    @Inject
    com.yahoo.pineapple.app.home.friends.NavigationPresenter presenter;

    /**
     * Set in onCreateView. The buttons, the list and the tip panel are all reached through it, so
     * any method that touches it needs the view to exist.
     */
    NavigationFragmentBinding binding;

    /**
     * Created in onActivityCreated. The span lookup and both row-refresh loops read it, and
     * bindDataSource replaces all of its items at once.
     */
    private HomeAdapter adapter;

    /**
     * Maps a string key, which FriendUtils derives from a participant, to the indicator types of
     * that participant's requests still in progress. isRequestProgressing reads it, so a row can
     * show an action as pending. It is created in onCreate and cleared, not replaced, in
     * onDestroyView.
     */
    private HashMap<String, HashSet<FriendViewModel.IndicatorType>> indicatorStates;

    @Inject
    AnalyticsLogger analytics;

    @Inject
    OnboardingState featureFlags;

    /**
     * Two-way bus: the fragment subscribes to several event types and also emits events, including
     * Event.Close, which leads to a data resubscription.
     */
    @Inject
    SafeSubject<Event> eventBus;

    /**
     * Only read here, for the Warning and Detailed outcomes handled in onStart.
     */
    @Inject
    SafeSubject<Outcome> stateBus;

    /**
     * Every subscriber that touches views, the adapter or the presenter observes on this
     * scheduler.
     */
    @Inject
    io.reactivex.Scheduler mainScheduler;

    /**
     * Its load() is called again on every onStart.
     */
    @Inject
    FeaturedVideoLoader homeLoader;

    /**
     * Loaded on every onStart, together with homeLoader.
     */
    @Inject
    PrivateRoomLoader friendLoader;

    /**
     * Its loadData() runs just before Event.Close is emitted, both on a failure event and on each
     * 30-second tick.
     */
    @Inject
    FriendsRepository floatingPlayer;

    /**
     * Its loadPopularVideos() runs on the hourly timer.
     */
    @Inject
    VideoRepository refreshHandler;

    /**
     * Holds the two flags that control the tip: whether the tip has been shown, and whether the
     * first-time version has been shown.
     */
    @Inject
    AppPreferences voiceSettings;

    /**
     * Each contact lookup snapshot it emits is paired with a user in the Warning handler.
     */
    @Inject
    ContactsRepository contactStore;

    /**
     * Set by showTestNotification and reset on every onStart. While it is true,
     * maybeShowVoicePanel will not show the tip again during the current start.
     */
    private boolean notificationShown = false;

    /**
     * Goes through the generated builder, so the arguments bundle that FragmentArgs.inject reads
     * in onCreate is present.
     */
    public static HomeFragment newInstance() {
        return new HomeFragmentBuilder().build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view or presenter callback can add indicators. onDestroyView
        // only clears it, so it survives view recreation.
        indicatorStates = new HashMap<>();
        // Copies the builder-supplied arguments into the fragment's annotated fields.
        FragmentArgs.inject(this);
    }

    @Override
    public void onStop() {
        // The tip is hidden before stopping. This also records that the first-time tip was seen,
        // so its first-time title stays hidden the next time the tip appears.
        hideVoicePanel();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared on each start, so the tip can appear again after a restart if the other
        // conditions in maybeShowVoicePanel hold.
        notificationShown = false;

        // Both loaders are restarted every time the fragment becomes visible.
        homeLoader.load();
        friendLoader.load();

        // Update other users when they change
        stateBus.ofType(Outcome.Warning.class)
                .filter(event -> !event.getMessage().equals(User.getCurrentUserId()))
                .flatMap(event -> User.byId(event.getMessage()).toObservable(),
                        (event, user) -> new android.support.v4.util.Pair<>(event, user))
                .flatMap(pair -> contactStore.observeContactLookup().toObservable(),
                        (pair, snapshot) -> new android.support.v4.util.Pair<>(pair, snapshot))
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(pair -> {
                    // A Warning's message carries a user id; warnings carrying the current user's
                    // own id are filtered out above. The user is looked up, and the result is then
                    // paired with every emission of the contact lookup, so one warning can run
                    // this body more than once. Removal comes first so the pending entry is
                    // rebuilt from the fresh user and contact snapshot.
                    presenter.removePendingFriend(pair.first.first.getMessage());
                    presenter.addPendingFriend(pair.first.second, pair.second);
                }, throwable -> Timber.e(throwable));

        // A Detailed outcome's title is used as a user id. The resolved user is passed to
        // updateFriendSequence together with the outcome's detail and code. flatMap may interleave
        // lookups, so updates arrive in the order lookups complete, not the order events arrive.
        stateBus.ofType(Outcome.Detailed.class)
                .compose(bindToLifecycle())
                .flatMap(event -> User.byId(event.getTitle()).toObservable(),
                        (event, user) -> new android.support.v4.util.Pair<>(event, user))
                .observeOn(mainScheduler)
                .subscribe(pair -> presenter.updateFriendSequence(pair.first.getDetail(), pair.second, pair.first.getCode()),
                        throwable -> Timber.e(throwable));

        // After a failure event, the friends data is reloaded and Close is emitted, which triggers
        // the throttled resubscription set up in onActivityCreated.
        eventBus.ofType(Event.Failure.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(event -> {
                    floatingPlayer.loadData();
                    eventBus.emit(new Event.Close());
                }, throwable -> Timber.e(throwable));

        // This event's email, password and count getters supply the room id, file name and message
        // sequence for sendVoiceToRoom.
        eventBus.ofType(Event.Registration.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(event -> sendVoiceToRoom(event.getEmail(), event.getPassword(), event.getCount()),
                        throwable -> Timber.e(throwable));

        // The display name is passed as the room id to match, and the user id as the second
        // argument.
        eventBus.ofType(Event.Login.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(event -> refreshRoomItems(event.getDisplayName(), event.getUserId()),
                        throwable -> Timber.e(throwable));

        // Refresh every hour
        io.reactivex.Observable.interval(0, 60 * 60, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(tick -> refreshHandler.loadPopularVideos(), throwable -> Timber.e(throwable));

        // Refresh the list every 30 seconds
        io.reactivex.Observable.interval(0, 30, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .map(tick -> new Event.Close())
                .observeOn(mainScheduler)
                .subscribe(event -> {
                    // Like the hourly popular-video timer above, this interval has an initial
                    // delay of 0. It fires as soon as onStart runs, reloading data and emitting
                    // Close, and then every 30 seconds until the lifecycle binding ends the
                    // stream.
                    floatingPlayer.loadData();
                    eventBus.emit(event);
                }, throwable -> Timber.e(throwable));

        // The participant, exported file and thumbnail are read straight from the event's fields
        // and handed to sendVoiceFile.
        eventBus.ofType(Event.FilesExported.class)
                .observeOn(mainScheduler)
                .compose(bindToLifecycle())
                .subscribe(event -> sendVoiceFile(event.participant, event.file, event.thumbnail),
                        throwable -> Timber.e(throwable));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view and the framework
        // attaches it.
        binding = android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_navigation, container, false);
        // Slides the tip away and logs the choice. hideVoicePanel also marks the first-time tip as
        // seen.
        binding.laterButton.setOnClickListener(view -> {
            Timber.d("later button clicked");
            hideVoicePanel();
            analytics.logVoiceNotificationLater();
        });
        // Posts the sample notification again. This sets notificationShown, so maybeShowVoicePanel
        // will not reopen the tip during this start.
        binding.hearItAgainButton.setOnClickListener(view -> {
            Timber.d("hear it again button clicked");
            showTestNotification();
            analytics.logVoiceNotificationHearAgain();
        });

        // A tap only requests a data refresh, via Close and its one-second throttle.
        eventBus.ofType(Event.Tap.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(event -> eventBus.emit(new Event.Close()), throwable -> Timber.e(throwable));

        eventBus.ofType(Event.Opened.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(event -> {
                    // Only accepted participants are removed from the offline list; any other
                    // status leaves it unchanged.
                    RoomParticipant participant = event.getParticipant();
                    if (RoomParticipant.InviteStatus.ACCEPTED.equals(participant.getStatus())) {
                        presenter.removeOfflineFriend(participant.getUserId());
                    }
                }, throwable -> Timber.e(throwable));

        eventBus.ofType(Event.Deselected.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(event -> {
                    // A deselected participant is removed from both the online list and the
                    // pending list.
                    String userId = event.getParticipant().getUserId();
                    presenter.removeOnlineFriend(userId);
                    presenter.removePendingFriend(userId);
                }, throwable -> Timber.e(throwable));

        // A selected participant is removed only from the online list.
        eventBus.ofType(Event.Selected.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(event -> presenter.removeOnlineFriend(event.getParticipant().getUserId()),
                        throwable -> Timber.e(throwable));

        return binding.getRoot();
    }

    @Override
    protected void inject(AppComponent3 component) {
        // Fills the @Inject fields above from the component.
        component.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here, after the view exists and before the presenter is attached.
        adapter = new HomeAdapter();
        // The grid has two spans. The adapter's view type is the row's layout id, so only
        // video_item rows take one span and sit two to a row; headers, the featured video, rooms
        // and friends span both columns. For example, a small header followed by four videos lays
        // out as one full-width row and then two rows of two videos.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case R.layout.video_item:
                        return 1;

                    default:
                        return 2;

                }
            }
        });

        binding.list.setLayoutManager(layoutManager);
        binding.list.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        binding.list.setAdapter(adapter);
        // Attached only after the adapter is set, because bindDataSource writes into the adapter.
        presenter.attach(this);

        // throttleFirst lets the first Close through and drops any others in the following second.
        // For example, a Close at 0 s from the 30-second timer and a Tap-driven Close at 0.4 s
        // cause a single subscribeToData. This runs before onStart, so the Close that the timers
        // emit at time zero is already observed.
        eventBus.ofType(Event.Close.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(event -> presenter.subscribeToData(), throwable -> Timber.e(throwable));
    }

    /**
     * Hands the room id, file name and sequence from a Registration event to the presenter.
     */
    private void sendVoiceToRoom(String roomId, String fileName, int messageSequence) {
        NoopGuard.check();
        presenter.updateRoomSequence(roomId, fileName, messageSequence);
    }

    /**
     * Refresh the room items on any update.
     */
    void refreshRoomItems(String roomId, String itemId) {
        // Every row is scanned, and each RoomViewModel whose room id matches is rebound in place;
        // the list itself is not rebuilt.
        NoopGuard.check();
        for (int index = 0; index < adapter.getItemCount(); index++) {
            ContentListener item = adapter.getItem(index);
            if (item instanceof RoomViewModel) {
                RoomViewModel model = (RoomViewModel) item;
                if (roomId.equals(model.item().getRoomId())
                        && index < adapter.getItemCount()) {
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached and in-flight indicators are dropped when the view goes.
        // onActivityCreated attaches the presenter again if the view is recreated.
        presenter.detach();

        indicatorStates.clear();

        super.onDestroyView();
    }

    /**
     * Picks one layout per room. A room the current user is in uses the with-me layout, but is
     * left out when the private room is present and also reports the user as a participant. A room
     * without the user uses the full layout when isFull() is true, and the normal layout
     * otherwise.
     */
    private void addRooms(List<ContentListener> items,
                          com.google.common.collect.ImmutableList<RoomParticipants> roomParticipantsList,
                          com.google.common.base.Optional<PrivateRoomWrapper> privateRoom) {
        Iterator<RoomParticipants> iterator = roomParticipantsList.iterator();
        while (iterator.hasNext()) {
            RoomParticipants roomParticipants = iterator.next();
            if (roomParticipants.isCurrentUserParticipant()) {
                if (!privateRoom.isPresent()
                        || !privateRoom.get().isCurrentUserParticipant()) {
                    items.add(new RoomViewModel(R.layout.room_item_with_me, this,
                            roomParticipants, getResources()));
                }
            } else {
                if (roomParticipants.isFull()) {
                    items.add(new RoomViewModel(R.layout.room_item_full, this,
                            roomParticipants, getResources()));
                } else {
                    items.add(new RoomViewModel(R.layout.room_item, this,
                            roomParticipants, getResources()));
                }
            }
        }
    }

    /**
     * Builds the whole list in a fixed order: hang-out header, featured video, private room or
     * banner, rooms, say-hi friends, friend requests, then either suggestions or contacts, and
     * finally the watch-while-waiting videos. Sections with no data add nothing, except for the
     * header and the invite action.
     */
    private List<ContentListener> buildItems(HomeView.HomeDataSource dataSource) {
        final List<ContentListener> items = new ArrayList<>();

        // Show Hang out watch stuff
        addHangOutHeader(items);

        // Show Featured Video
        addFeaturedVideo(items, dataSource.getVideoStream());

        // Show partnership banner or private room
        addPartnershipOrRoom(items, dataSource.getUriStream(), dataSource.getRoomContentStream());

        // Show rooms from server.
        addRooms(items, dataSource.getRoomsStream(), dataSource.getRoomContentStream());

        // Show friends to say hi to
        addSayHiFriends(items, dataSource.getParticipantsStream());

        // Show friend requests
        addFriendRequests(items, dataSource.getInvitedStream());

        // Show friend recommendations
        if (dataSource.getParticipantPairsStream().size() > 0) {
            // Suggestions replace the contacts section whenever there is at least one suggestion;
            // contacts appear only when there are none.
            addSuggestedFriends(items, dataSource.getParticipantPairsStream());
        } else {
            // Show the list of contacts.
            addContacts(items, dataSource.getFeedStream());
        }

        // Show Watch while waiting
        addWatchWhileWait(items, dataSource.getVideoListStream());

        return items;
    }

    /**
     * Always added, so the list is never empty even before any stream has data.
     */
    private void addHangOutHeader(List<ContentListener> items) {
        LargeHeaderWithIconViewModel item = new LargeHeaderWithIconViewModel(R.layout.large_header_with_icon_item, this,
                getString(R.string.hang_out_watch_stuff));
        items.add(item);
    }

    /**
     * Added only when a featured video is present. It uses its own layout, so it spans the full
     * width, and it is built with the extra true flag.
     */
    private void addFeaturedVideo(List<ContentListener> items, com.google.common.base.Optional<Video> videoStream){
        if (videoStream.isPresent()) {
            ContentListener item = new VideoViewModel(R.layout.featured_video_item_navigation, this, videoStream.get(), true);
            items.add(item);
        }
    }

    /**
     * A private room wins over the banner whenever it is present and its role is anything other
     * than NOT_INVITED. With a NOT_INVITED role, or no private room, the banner is shown only if a
     * URI is present. Tapping the banner shows a snackbar and logs the banner URI.
     */
    private void addPartnershipOrRoom(List<ContentListener> items,
                                      com.google.common.base.Optional<URI> uriOptional,
                                      com.google.common.base.Optional<PrivateRoomWrapper> privateRooms) {
        if (privateRooms.isPresent()
                && !PrivateRoomWrapper.Role.NOT_INVITED.equals(privateRooms.get().getRole())) {
            ContentListener item = new RoomViewModel(R.layout.private_room_item, this,
                    privateRooms.get(), getResources());
            items.add(item);
        } else if (uriOptional.isPresent()) {
            URI uri = uriOptional.get();
            ContentListener item = new ImageActionViewModel(R.layout.featured_partnership_banner, uri, () -> {
                SnackbarHelper.show(binding.getRoot(), getString(R.string.join_private_room_request_sent), -1);
                analytics.logPartnershipInviteRequested(uri.toString());
            });
            items.add(item);
        }
    }

    /**
     * One row per participant with the say-hi indicator type, and no header.
     */
    private void addSayHiFriends(List<ContentListener> items, com.google.common.collect.ImmutableList<RoomParticipant> participants) {
        Iterator<RoomParticipant> iterator = participants.iterator();
        while (iterator.hasNext()) {
            RoomParticipant friendUser = iterator.next();
            ContentListener item = new FriendViewModel(R.layout.friend_item_meta_info, this, friendUser,
                    FriendViewModel.IndicatorType.ACTION_SAY_HI, getResources());
            items.add(item);
        }
    }

    /**
     * The header appears only when there is at least one request. Each request row uses the same
     * layout and say-hi indicator type as the say-hi rows.
     */
    private void addFriendRequests(List<ContentListener> items, com.google.common.collect.ImmutableList<RoomParticipant> friendRequests) {
        if (friendRequests.size() > 0) {
            ContentListener header = new LargeHeaderViewModel(R.layout.header_item, getString(R.string.friend_requests_waiting_for_you));
            items.add(header);
        }

        Iterator<RoomParticipant> iterator = friendRequests.iterator();
        while (iterator.hasNext()) {
            RoomParticipant friendUser = iterator.next();
            ContentListener item = new FriendViewModel(R.layout.friend_item_meta_info, this, friendUser,
                    FriendViewModel.IndicatorType.ACTION_SAY_HI, getResources());
            items.add(item);
        }
    }

    /**
     * Each pair's integer is passed into its friend row next to the participant. The invite action
     * is appended after the rows whether or not the list is empty.
     */
    private void addSuggestedFriends(List<ContentListener> items,
                                     com.google.common.collect.ImmutableList<android.support.v4.util.Pair<RoomParticipant, Integer>> friends) {
        if (friends.size() > 0) {
            ContentListener header = new LargeHeaderViewModel(R.layout.header_item, getString(R.string.people_you_may_know));
            items.add(header);
        }

        Iterator<android.support.v4.util.Pair<RoomParticipant, Integer>> iterator = friends.iterator();
        while (iterator.hasNext()) {
            android.support.v4.util.Pair<RoomParticipant, Integer> friendUser = iterator.next();
            ContentListener item = new FriendViewModel(R.layout.friend_item_meta_info, this, friendUser.first, friendUser.second,
                    FriendViewModel.IndicatorType.ACTION_SAY_HI, getResources());
            items.add(item);
        }

        final ActionViewModel invite = new ActionViewModel(R.layout.action_item, getString(R.string.invite_more_friends),
                android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_people_light, getActivity().getTheme()),
                R.drawable.ic_add_people_light, () -> {
                    analytics.logInviteFriendsPressed(AnalyticsLogger.FriendRequestSource.DIRECTORY);
                    eventBus.emit(new Event.InviteFriends(false));
                });
        items.add(invite);
    }

    /**
     * Iterables.limit keeps at most three contacts. For example, five contacts give the header,
     * three contact rows and the invite action, while zero contacts still give the invite action,
     * without a header.
     */
    private void addContacts(List<ContentListener> items, com.google.common.collect.ImmutableList<RoomItem> contacts) {
        if (contacts.size() > 0) {
            ContentListener header = new LargeHeaderViewModel(R.layout.header_item, getString(R.string.invite_to_cabana));
            items.add(header);
        }

        for (RoomItem contact : com.google.common.collect.Iterables.limit(contacts, 3)) {
            ContentListener item = new ContactViewModel(R.layout.friend_item_contact, this, contact);
            items.add(item);
        }

        final ActionViewModel invite = new ActionViewModel(R.layout.action_item, getString(R.string.invite_more_friends),
                android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_people_light, getActivity().getTheme()),
                R.drawable.ic_add_people_light, () -> {
                    analytics.logInviteFriendsPressed(AnalyticsLogger.FriendRequestSource.DIRECTORY);
                    eventBus.emit(new Event.InviteFriends(false));
                });
        items.add(invite);
    }

    /**
     * A small header, built with the true flag, comes before the videos only when there are
     * videos. Each video uses video_item, so it takes half the grid width.
     */
    private void addWatchWhileWait(List<ContentListener> items, com.google.common.collect.ImmutableList<Video> videos) {
        if (videos.size() > 0) {
            ContentListener header = new SmallHeaderViewModel(R.layout.small_header_item, this, getString(R.string.watch_while_wait), true);
            items.add(header);
        }

        Iterator<Video> iterator = videos.iterator();
        while (iterator.hasNext()) {
            Video video = iterator.next();
            ContentListener item = new VideoViewModel(R.layout.video_item, this, video);
            items.add(item);
        }
    }

    /**
     * If the tip is showing, the long press is logged and the tip is hidden. In every case the tip
     * is then marked as shown, so maybeShowVoicePanel will not show it again. The presenter
     * receives the old and new positions together with the participant.
     */
    @Override
    public void sayVoiceHi(RoomParticipant participant, int oldPosition, int newPosition) {
        if (binding.voiceNotificationTip.getVisibility() == View.VISIBLE) {
            analytics.logVoiceNotificationLongPressHey();
            hideVoicePanel();
        }
        voiceSettings.setHasShownVoiceNotificationTip();
        presenter.voiceHey(participant, oldPosition, newPosition);
    }

    /**
     * Exit is always emitted first. For a room without the current user: one participant in a
     * non-private room emits Notify with that friend's id; more than one participant, or any
     * private room, emits Action with the room id; zero participants in a non-private room emit
     * nothing more. For a room with the current user, only an analytics call follows.
     */
    @Override
    public void joinRoom(RoomParticipants roomParticipants) {
        eventBus.emit(new Event.Exit());
        if (!roomParticipants.isCurrentUserParticipant()) {
            if (roomParticipants.getParticipantCount() == 1 &&
                    !(roomParticipants instanceof PrivateRoomWrapper)) {
                String friendId = roomParticipants.getParticipants()
                        .get(0).getUserId();
                eventBus.emit(new Event.Notify(friendId));
            } else if (roomParticipants.getParticipantCount() > 1
                    || roomParticipants instanceof PrivateRoomWrapper) {
                eventBus.emit(new Event.Action(roomParticipants.getRoomId()));
            }
        } else {
            analytics.logInButtonPressed();
        }
    }

    /**
     * Logs the press before asking the presenter to poke the user.
     */
    @Override
    public void sayHi(RoomParticipant friendUser) {
        analytics.logSayHeyPressed(AnalyticsLogger.FriendRequestSource.DIRECTORY);
        presenter.pokeUser(friendUser);
    }

    /**
     * Reached from the FilesExported event. Both files go to the presenter together with the
     * participant.
     */
    public void sendVoiceFile(RoomParticipant friendUser, File file, File localFile){
        presenter.sendVoiceHey(file, localFile, friendUser);
    }

    /**
     * Each data source replaces the full adapter contents. The tip is considered only when the
     * say-hi participant list is non-empty.
     */
    @Override
    public void bindDataSource(HomeView.HomeDataSource dataSource) {
        List<ContentListener> items = buildItems(dataSource);
        adapter.setItems(items);
        if (dataSource.getParticipantsStream().size() > 0) {
            maybeShowVoicePanel();
        }
    }

    /**
     * Marks a say-hi request as in progress and rebinds the user's rows so they can show it.
     */
    @Override
    public void showParticipantMenu(RoomParticipant friendUser) {
        FriendUtils.addIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_SAY_HI);
        refreshFriendItem(friendUser);
    }

    /**
     * Shows a confirmation or an error, then clears the say-hi indicator so the row leaves its
     * pending state.
     */
    @Override
    public void setParticipantModerator(RoomParticipant friendUser, boolean isPositive) {
        String text;
        if (isPositive) {
            text = getString(R.string.say_hey_confirmation, friendUser.getUsername());
        } else {
            text = getString(R.string.oops_error_try_again_later);
        }

        SnackbarHelper.show(binding.getRoot(), text, 0);
        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_SAY_HI);
        refreshFriendItem(friendUser);
    }

    /**
     * Same flow as the handler above, but failure uses the voice-specific error message.
     */
    @Override
    public void setParticipantVip(RoomParticipant friendUser, boolean isSuccess) {
        String text;
        if (isSuccess) {
            text = getString(R.string.say_hey_confirmation, friendUser.getUsername());
        } else {
            text = getString(R.string.voice_hey_error);
        }
        SnackbarHelper.show(binding.getRoot(), text, 0);
        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_SAY_HI);
        refreshFriendItem(friendUser);
    }

    /**
     * Only shows a snackbar; indicators and rows are not touched here.
     */
    @Override
    public void refreshView() {
        // show a message that you said hi too recently to this person
        SnackbarHelper.show(binding.getRoot(), getString(R.string.say_hey_too_recent_error), 0);
    }

    /**
     * The move is forwarded as an event carrying both positions, not applied to the adapter here.
     */
    @Override
    public void moveParticipant(RoomParticipant friendUser, int fromPosition, int toPosition) {
        eventBus.emit(new Event.ItemPositioned(friendUser, fromPosition, toPosition));
    }

    @Override
    public void addFriend(RoomParticipant friendUser) {
        // Add a friend
        presenter.addFriend(friendUser);
    }

    /**
     * Moves the participant's pending state from accept to add, then rebinds the rows.
     */
    @Override
    public void removeParticipant(RoomParticipant friendUser) {
        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ACCEPT);
        FriendUtils.addIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ADD);
        refreshFriendItem(friendUser);
    }

    /**
     * Clears both the add and accept indicators whichever way the request ended, so the row
     * returns to its idle state.
     */
    @Override
    public void setParticipantPinned(RoomParticipant friendUser, boolean isSuccess) {
        String text;
        Resources resources = getResources();
        if (isSuccess) {
            text = resources.getString(R.string.friend_request_sent_to, friendUser.getUsername());
        } else {
            text = resources.getString(R.string.oops_error_try_again_later);
        }
        SnackbarHelper.show(binding.getRoot(), text, 0);

        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ADD);
        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ACCEPT);

        refreshFriendItem(friendUser);
    }

    @Override
    public void acceptRequest(RoomParticipant friendUser) {
        // accept a friend request
        presenter.acceptFriend(friendUser);
    }

    /**
     * The reverse of removeParticipant: moves the pending state from add to accept.
     */
    @Override
    public void addParticipant(RoomParticipant friendUser) {
        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ADD);
        FriendUtils.addIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ACCEPT);
        refreshFriendItem(friendUser);
    }

    /**
     * Same cleanup as setParticipantPinned; only the confirmation text differs.
     */
    @Override
    public void setParticipantHidden(RoomParticipant friendUser, boolean isSuccess) {
        String text;
        Resources resources = getResources();
        if (isSuccess) {
            text = resources.getString(R.string.add_friend_confirmation, friendUser.getUsername());
        } else {
            text = resources.getString(R.string.oops_error_try_again_later);

        }
        SnackbarHelper.show(binding.getRoot(), text, 0);

        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ADD);
        FriendUtils.removeIndicator(indicatorStates, friendUser, FriendViewModel.IndicatorType.ACTION_ACCEPT);
        refreshFriendItem(friendUser);
    }

    /**
     * Matches rows by user id. The same user can appear in more than one section, such as say-hi
     * and suggestions, so each matching row is notified, and a rebind can read the current
     * indicator set.
     */
    private void refreshFriendItem(RoomParticipant friendUser) {
        NoopGuard.check();
        for (int index = 0; index < adapter.getItemCount(); index++) {
            ContentListener item = adapter.getItem(index);
            if (item instanceof FriendViewModel) {
                FriendViewModel model = (FriendViewModel) item;
                if (friendUser.getUserId().equals(model.item().getUserId())) {
                    Timber.d("update friend model " + friendUser.getUsername() + " index " + index);
                    if (index < adapter.getItemCount()) {
                        adapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Answers from indicatorStates only, so a type counts as in progress from its addIndicator
     * call until its removeIndicator call.
     */
    @Override
    public boolean isRequestProgressing(RoomParticipant friendUser, FriendViewModel.IndicatorType type) {
        return FriendUtils.hasIndicator(indicatorStates, friendUser, type);
    }

    /**
     * Carries the room id on the bus for another screen to handle.
     */
    @Override
    public void showUserWidget(String roomId) {
        eventBus.emit(new Event.Link(roomId));
    }

    /**
     * The search request is sent over the bus with a true flag.
     */
    @Override
    public void searchVideos() {
        eventBus.emit(new Event.Enable(true));
    }

    /**
     * Autoplay is checked first, so an autoplayed video is logged as featured whatever its type.
     * Non-autoplay videos are logged by type, and other types log nothing. The playback event is
     * emitted in every case.
     */
    @Override
    public void playVideo(VideoId videoId, boolean isAutoPlay) {
        if (isAutoPlay) {
            analytics.logFeaturedVideoPlayed(videoId.id());
        } else if (videoId.type() == VideoId.VideoType.YOUTUBE_VIDEO) {
            analytics.logYoutubeVideoPlayed(videoId.id());
        } else if (videoId.type() == VideoId.VideoType.YAHOO_VIDEO) {
            analytics.logYahooVideoPlayed(videoId.id());
        }
        eventBus.emit(new PlaybackEvent.Playback(videoId, isAutoPlay));
    }

    /**
     * Like showUserWidget, but emits a Title event.
     */
    @Override
    public void showUserWidgetList(String roomId) {
        eventBus.emit(new Event.Title(roomId));
    }

    /**
     * Opening the profile is signalled with a Done event.
     */
    @Override
    public void openProfile() {
        eventBus.emit(new Event.Done());
    }

    /**
     * Does nothing unless a current user exists. The invitation link is created asynchronously and
     * delivered until the fragment detaches. The contact row's title is used as the SMS number,
     * and the body is formatted with the link and the current user name. Analytics is logged as
     * soon as the subscription starts, before the link arrives.
     */
    @Override
    public void contactInviteSelected(RoomItem room) {

        User currentUser = User.getCurrentUser();
        if (currentUser != null) {
            FriendUtils.createInvitation(getContext(), currentUser)
                    .observeOn(mainScheduler)
                    .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DETACH))
                    .subscribe(link -> {
                        String phoneNumber = room.getTitle();
                        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + phoneNumber));
                        intent.putExtra("sms_body",
                                getString(R.string.friends_invitation_link, link, currentUser.getUserName()));
                        startActivityForResult(intent, 2);
                    }, throwable -> Timber.e(throwable));

            analytics.logInvitePhoneContact();
        }
    }

    /**
     * Sets notificationShown before posting a sample voice notification. The notification carries
     * a play-again action and a content intent back to HomeActivity.
     */
    final void showTestNotification() {
        notificationShown = true;

        int icon = R.drawable.ic_stat_name;
        // The android.resource URI points at the raw onboarding sound by its resource id under the
        // app package.
        Uri notificationSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://com.yahoo.pineapple/" + R.raw.notification_onboarding);
        Bundle extras = new Bundle();
        extras.putString("soundUri", notificationSound.toString());
        Intent intent = new Intent(getContext(), VoiceNotificationPlaySoundService.class);
        intent.setAction("com.yahoo.pineapple.app.service.notificationservice.action.playvoicenotificationsound");
        intent.putExtra("soundUri", notificationSound.toString());
        // Setting the package keeps the service intent inside this app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(extras);
        // With FLAG_UPDATE_CURRENT, a matching pending intent that already exists is reused with
        // the new extras instead of keeping the old ones.
        PendingIntent playPendingIntent = PendingIntent.getService(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.Action playAction = new android.support.v4.app.NotificationCompat.Action.Builder(R.drawable.ic_user_default_icon,
                getString(R.string.play_again),
                playPendingIntent)
                .addExtras(extras)
                .build();

        // SINGLE_TOP with CLEAR_TOP reuses a running HomeActivity, which receives the test action,
        // instead of stacking a new one.
        Intent notifyIntent = new Intent(getContext(), HomeActivity.class);
        notifyIntent.setAction("com.yahoo.pineapple.app.home.action.testvoicenotification");
        // Bring the existing Activity to the front
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(getContext(), 0, notifyIntent, 0);

        // setAutoCancel removes the notification when its content is tapped.
        Notification notification = new android.support.v4.app.NotificationCompat.Builder(getContext())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.team_cabana))
                .setContentText(getString(R.string.yo_new_voice_recording))
                .setSmallIcon(icon)
                .setContentIntent(notifyPendingIntent)
                .setDefaults(6)
                .setSound(notificationSound)
                .addAction(playAction)
                .setPriority(1)
                .setTicker(getString(R.string.cabana))
                .build();

        PushNotificationHelper.showNotification(getContext(), notification, 3);
    }

    /**
     * Every condition is read once, up front: the isEmojiDone flag, the tip not already visible,
     * the tip not yet shown, no notification posted this start, and a HomeActivity with its drawer
     * open. If any is false, the filter ends the stream. The binding to STOP cancels the delayed
     * steps if the fragment stops partway.
     */
    private void maybeShowVoicePanel() {
        boolean hasShownTip = voiceSettings.hasShownVoiceNotificationTip();
        android.support.v4.app.FragmentActivity currentActivity = getActivity();
        // The value is used exactly as the feature flag returns it.
        boolean latestSound = featureFlags.isEmojiDone();
        io.reactivex.Observable.just(
                latestSound
                        && binding.voiceNotificationTip.getVisibility() != View.VISIBLE
                        && !hasShownTip
                        && !notificationShown
                        && currentActivity instanceof HomeActivity
                        && ((HomeActivity) currentActivity).isDrawerOpen())
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.STOP))
                .filter(shouldShow -> shouldShow)
                .map(shouldShow -> {
                    // Place the tip below its final position before showing it
                    int height = binding.voiceNotificationTip.getHeight();
                    // The tip starts one tip-height below its resting place. For example, a 120 px
                    // tip begins at translationY 120 and then slides to 0.
                    binding.voiceNotificationTip.setTranslationY(height);
                    binding.voiceNotificationTip.setVisibility(View.VISIBLE);
                    // The first-time title shows only until hideVoicePanel has recorded the
                    // first-time tip as seen.
                    if (voiceSettings.hasShownFirstTimeVoiceNotificationTip()) {
                        binding.voiceNotificationTipFirstTimeTitle.setVisibility(View.GONE);
                    } else {
                        binding.voiceNotificationTipFirstTimeTitle.setVisibility(View.VISIBLE);
                    }
                    return shouldShow;
                })
                .map(shouldShow -> {
                    // The sample notification is posted as the tip appears, which also blocks a
                    // second showing during this start.
                    showTestNotification();
                    return shouldShow;
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(mainScheduler)
                .map(shouldShow -> {
                    // After a one-second delay the tip slides up over 500 ms. Clearing the
                    // listener stops a listener left by hideVoicePanel from hiding the tip when
                    // this animation ends.
                    binding.voiceNotificationTip.animate()
                            .setDuration(500)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(null)
                            .translationY(0);
                    return shouldShow;
                })
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(mainScheduler)
                .subscribe(shouldShow -> binding.voiceNotificationTip.setTranslationY(0), throwable -> {
                    // On error, the tip is hidden and moved back to rest, so the next attempt
                    // starts from translationY 0.
                    binding.voiceNotificationTip.setVisibility(View.INVISIBLE);
                    binding.voiceNotificationTip.setTranslationY(0);
                    Timber.e(throwable);
                });
    }

    /**
     * Always records the first-time tip as seen. A tip at rest (translationY 0) slides down by its
     * own height over 500 ms. A tip anywhere else is snapped hidden at once.
     */
    final void hideVoicePanel() {
        voiceSettings.setHasShownFirstTimeVoiceNotificationTip();
        int height = binding.voiceNotificationTip.getHeight();
        if (binding.voiceNotificationTip.getTranslationY() == 0) {
            binding.voiceNotificationTip.animate()
                    .setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(height)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Putting the tip back at 0 once hidden keeps both the at-rest check
                            // here and the placement in maybeShowVoicePanel working from rest.
                            binding.voiceNotificationTip.setTranslationY(0);
                            binding.voiceNotificationTip.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancelled slide leaves the tip in the same hidden, at-rest state
                            // as a finished one.
                            binding.voiceNotificationTip.setTranslationY(0);
                            binding.voiceNotificationTip.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        } else {
            // A tip caught mid-slide is not animated; it is hidden and moved back to rest
            // immediately.
            binding.voiceNotificationTip.setTranslationY(0);
            binding.voiceNotificationTip.setVisibility(View.INVISIBLE);
        }
    }
}
