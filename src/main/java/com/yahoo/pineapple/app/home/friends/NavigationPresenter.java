/*
 * Loads the home screen's rooms, friends, invites, suggestions and videos into the shared
 * RoomState store and tells the attached HomeView to rebind when the lists change. The view field
 * holds the attached view, or a no-op logging view before attach and after detach, so late Rx
 * callbacks have nothing on screen to update. Each friend action (accept, add, poke, voice hey)
 * changes the view first, then runs an Rx chain bound to the presenter lifecycle and reports
 * success or failure back through the view. Room updates track a per-user rank, cached in
 * FriendsRepository, so that updates carrying an older rank are dropped. The helper classes in
 * this package supply the poke failure handler and the steps that turn a recording into a sent
 * poke sound.
 */
package com.yahoo.pineapple.app.home.friends;

import android.support.v4.util.Pair;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.opentok.android.BaseAudioDevice;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.app.audio.RoomState;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.home.feed.FeaturedVideoLoader;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.PrivateRoomLoader;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.home.model.PrivateRoomContent;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.home.view.HomeView;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.DebugLog;
import com.yahoo.pineapple.util.WavWriter;
import com.yahoo.pineapple.util.g.SafeSubject;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.f.BasePresenter;

import timber.log.Timber;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as its own HomeDataSource: bindDataSource(this) hands the view this presenter, and the view
 * then reads its lists back through the getters at the end, which read listStore directly.
 */
public class NavigationPresenter extends BasePresenter<HomeView> implements HomeView.HomeDataSource {
  /**
   * Package-visible and not final because attach and detach swap it, and PokeFailureConsumer reads
   * it directly.
   */
  HomeView view;
  RoomState listStore;
  /**
   * Read only in createWavFile, where its capture settings describe the raw recording's format.
   */
  final AudioController audioSettingsProvider;
  final ContactsRepository contactManager;
  final FriendsRepository friendRepository;
  final MainApplication application;
  /**
   * Package-visible so that PokeSoundSender can send the built poke sound through it.
   */
  final PokeManager pokeManager;
  /**
   * Field-injected; Event.Close is emitted after a successful accept or add, and when
   * updateFriendSequence cannot find the room.
   */
  @Inject
  SafeSubject<Event> eventBus;
  /**
   * Every method here only writes a debug log line under the tag, so presenter calls made while no
   * real view is attached have no visible effect.
   */
  private static final HomeView nilView = new HomeView() {

    private final String tag = "NavigationNilView";

    @Override
    public void bindDataSource(final HomeDataSource dataSource) {
      DebugLog.log(tag, "updateNavigationList");
    }

    @Override
    public void moveParticipant(final RoomParticipant friend, final int from, final int to) {
      DebugLog.log(tag, "voiceHeyAllowed");
    }

    @Override
    public void addParticipant(final RoomParticipant friend) {
      DebugLog.log(tag, "acceptFriendStarted");
    }

    @Override
    public void removeParticipant(final RoomParticipant participant) {
      DebugLog.log(tag, "addFriendStarted");
    }

    @Override
    public void showParticipantMenu(final RoomParticipant participant) {
      DebugLog.log(tag, "sayHiStarted");
    }

    @Override
    public void refreshView() {
      DebugLog.log(tag, "sayHeyProhibited");
    }

    @Override
    public void setParticipantVip(final RoomParticipant friend, final boolean vip) {
      DebugLog.log(tag, "voiceHeyEnded");
    }

    @Override
    public void setParticipantHidden(final RoomParticipant friend, final boolean hidden) {
      DebugLog.log(tag, "acceptFriendEnded");
    }

    @Override
    public void setParticipantModerator(final RoomParticipant friend, final boolean moderator) {
      DebugLog.log(tag, "sayHiEnded");
    }

    @Override
    public void setParticipantPinned(final RoomParticipant friend, final boolean pinned) {
      DebugLog.log(tag, "addFriendEnded");
    }
  };
  private final VideoRepository navigationRepository;
  private final FeaturedVideoLoader videoRepository;
  private final PrivateRoomLoader uriRepository;
  private final AnalyticsLogger audioSessionManager;
  /**
   * Every chain in this class observes its results on subscribeScheduler; observeScheduler is used
   * only as the subscribe scheduler for the popular-videos load.
   */
  private final Scheduler subscribeScheduler;
  private final Scheduler observeScheduler;
  /**
   * Holds the merged subscription from subscribeToData so that a repeated call can dispose of the
   * previous load first.
   */
  private Disposable disposable;

  @Inject
  public NavigationPresenter(final Scheduler subscribeScheduler, final Scheduler observeScheduler,
      final VideoRepository navigationRepository,
      final FriendsRepository friendRepository,
      final FeaturedVideoLoader videoRepository,
      final PrivateRoomLoader uriRepository,
      final PokeManager pokeManager,
      final AnalyticsLogger audioSessionManager,
      final RoomState listStore,
      final ContactsRepository contactManager,
      final MainApplication application,
      final AudioController audioSettingsProvider
                       ) {
    // Starting with the no-op view means calls made before attach never meet a null view.
    view = nilView;
    this.subscribeScheduler = subscribeScheduler;
    this.observeScheduler = observeScheduler;
    this.navigationRepository = navigationRepository;
    this.friendRepository = friendRepository;
    this.videoRepository = videoRepository;
    this.uriRepository = uriRepository;
    this.pokeManager = pokeManager;
    this.audioSessionManager = audioSessionManager;
    this.listStore = listStore;
    this.contactManager = contactManager;
    this.application = application;
    this.audioSettingsProvider = audioSettingsProvider;
  }

  @Override
  public void attach(final HomeView homeView) {
    super.attach(homeView);
    view = homeView;
  }

  @Override
  public void detach() {
    super.detach();
    view = nilView;
  }

  /**
   * Shows the participant right away, then accepts a FriendRequest from the current user to the
   * friend; success hides the participant, reloads friend data and emits Close, while failure sets
   * it back to not hidden.
   */
  public void acceptFriend(final RoomParticipant friend) {
    audioSessionManager.logFriendRequestAccepted(AnalyticsLogger.FriendRequestSource.DIRECTORY);
    view.addParticipant(friend);
    User user = User.getCurrentUser();
    User friendUser = User.createWithoutData(User.class, friend.getUserId());
    FriendRequest.from(user, friendUser)
        .compose(bindToLifecycle())
        .flatMap(AcceptRequestFunction.getInstance())
        .observeOn(subscribeScheduler)
        .subscribe(request -> {
              view.setParticipantHidden(friend, true);
              friendRepository.loadData();
              eventBus.emit(new Event.Close());
            },
            throwable -> {
              Timber.e("here failed to accept user %s %s", friend.getDisplayName(), throwable);
              view.setParticipantHidden(friend, false);
            });
  }

  /**
   * Removes the participant from the view first, then sends the request; the pinned flag ends up
   * true on success and false on failure.
   */
  public void addFriend(final RoomParticipant friend) {
    audioSessionManager.logFriendRequestSent(AnalyticsLogger.FriendRequestSource.DIRECTORY);
    view.removeParticipant(friend);
    User user = User.createWithoutData(User.class, friend.getUserId());
    friendRepository.sendFriendRequest(user)
        .observeOn(subscribeScheduler)
        .compose(bindToLifecycle())
        .subscribe(result -> {
              view.setParticipantPinned(friend, true);
              friendRepository.loadData();
              eventBus.emit(new Event.Close());
            },
            throwable -> {
              Timber.e("here failed to add user %s %s", friend.getDisplayName(), throwable);
              view.setParticipantPinned(friend, false);
            });
  }

  /**
   * A participant poked recently only gets a view refresh; otherwise a poke with no sound is sent,
   * success sets the moderator flag, and PokeFailureConsumer clears it on error.
   */
  public void pokeUser(final RoomParticipant friend) {
    if (pokeManager.isRecentlyPoked(friend)) {
      Timber.d("Has poked user %s", friend.getUserId());
      view.refreshView();
      return;
    }
    view.showParticipantMenu(friend);

    pokeManager.poke(friend, null)
        .observeOn(subscribeScheduler)
        .compose(bindToLifecycle())
        .subscribe(() -> view.setParticipantModerator(friend, true),
            PokeFailureConsumer.create(this, friend));
  }

  /**
   * Only moves the participant from fromPosition to toPosition in the view; the recording itself
   * is sent later by sendVoiceHey.
   */
  public void voiceHey(final RoomParticipant friend, final int fromPosition,
      final int toPosition) {
    if (pokeManager.isRecentlyPoked(friend)) {
      Timber.d("Has poked user %s", friend.getUserId());
      view.refreshView();
    } else {
      view.moveParticipant(friend, fromPosition, toPosition);
    }
  }

  /**
   * Raw recording to wav file, wav to PokeSound (PokeSoundMapper), PokeSound to a Completable send
   * (PokeSoundSender); both files are deleted only after a successful send and are kept on
   * failure.
   */
  public void sendVoiceHey(final File recorderFile,
      final File wavFile,
      final RoomParticipant friend) {
    view.showParticipantMenu(friend);
    createWavFile(recorderFile, wavFile)
        .flatMap(PokeSoundMapper.create(friend))
        .flatMapCompletable(PokeSoundSender.create(this, friend))
        .observeOn(subscribeScheduler)
        .compose(bindToLifecycle())
        .subscribe(() -> {
              view.setParticipantVip(friend, true);
              // A file that fails to delete is only logged, so the view has already been told the
              // send succeeded.
              if (!recorderFile.delete()) {
                Timber.e("Delete raw file failed.");
              }
              if (!wavFile.delete()) {
                Timber.e("Delete wav file failed.");
              }
            },
            throwable -> {
              Timber.e("here failed to poke user %s %s", friend.getUserId(), throwable);
              view.setParticipantVip(friend, false);
            });
  }

  // converts the raw recording into a wav file with the current capture settings
  private Single<File> createWavFile(final File recorderFile, final File wavFile) {
    // Runs on the io scheduler; any throwable, including the missing-settings case, goes to
    // onError, and the isDisposed checks stop it from emitting to a subscriber that is already
    // gone.
    return Single.<File>create(emitter -> {
      try {
        final BaseAudioDevice.AudioSettings settings = audioSettingsProvider.captureSettings();
        if (settings == null) {
          throw new IllegalStateException("No capture setting available to create wav file");
        }
        WavWriter.writeWav(recorderFile, wavFile, settings);
        if (!emitter.isDisposed()) {
          emitter.onSuccess(wavFile);
        }
      } catch (Throwable error) {
        if (!emitter.isDisposed()) {
          emitter.onError(error);
        }
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Merges eight loads; mergeArray completes only when all of them complete. Errors from featured
   * video, private room and popular videos are swallowed, but an error from rooms, friends,
   * pending requests or suggestions ends the whole merge and leads to updateNavigation(false),
   * which does not rebind.
   */
  public void subscribeToData() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }

    // Runs the RefreshAction made for this presenter as soon as the merge is subscribed.
    Completable[] sources = new Completable[]{
      Completable.complete().doOnComplete(RefreshAction.create(this)),
      // cache video
      videoRepository.getFeaturedVideo()
          .observeOn(subscribeScheduler)
          .doOnSuccess(this::setSelectedVideo)
          .toCompletable()
          .onErrorComplete(),
      // cache room URI info
      uriRepository.getPrivateRoom()
          .observeOn(subscribeScheduler)
          .doOnSuccess(this::setSelectedRoom)
          .toCompletable()
          .onErrorComplete(),
      // cache full list of rooms and participants
      friendRepository.getFriendRooms()
          .observeOn(subscribeScheduler)
          .doOnSuccess(rooms -> updateRooms(ImmutableList.copyOf(rooms), false))
          .toCompletable(),
      // cache full list of offline friends
      friendRepository.getAllFriends()
          .observeOn(subscribeScheduler)
          .doOnSuccess(friends -> setFriends(ImmutableList.copyOf(friends)))
          .toCompletable(),
      // store pending request
      friendRepository.getPendingRequests()
          .map(ListSnapshotFunction.getInstance())
          .observeOn(subscribeScheduler)
          .doOnSuccess(friends -> setOnlineFriends((ImmutableList<RoomParticipant>) friends))
          .toCompletable(),
      //cache list of suggested friends
      friendRepository.getSuggestedUsers()
          // without suggestions the contacts are loaded first
          .flatMap(positions -> positions.size() == 0
              ? contactManager.fetchContacts(application).onErrorComplete().andThen(Single.just(positions))
              : Single.just(positions))
          .observeOn(subscribeScheduler)
          .doOnSuccess(positions -> {
            // For example, if there are no suggestions and three contacts, one of which has no
            // phone number, one RoomItem is stored as the recent items.
            setFriendPositions(ImmutableList.copyOf(positions));
            if (positions.size() == 0) {
              final List<RoomItem> recentItems = new ArrayList<>();
              Iterator<ContactsRepository.Contact> contacts = contactManager.getContacts().iterator();
              while (contacts.hasNext()) {
                final ContactsRepository.Contact contact = contacts.next();
                if (contact.getPhoneNumbers().size() == 0) {
                  recentItems.add(new RoomItem(contact));
                }
              }
              setRecentItems(ImmutableList.copyOf(recentItems));
            }
          })
          .toCompletable(),
      // cache feed
      navigationRepository.getPopularVideos()
          .observeOn(subscribeScheduler)
          .subscribeOn(observeScheduler)
          .map(ListCopyFunction.getInstance())
          .doOnSuccess(ImmutableListStoreConsumer.create(this))
          .toCompletable()
          .onErrorComplete(),
    };
    // Only a full success forces a rebind; a failure logs the error and leaves the view as it is.
    disposable = Completable.mergeArray(sources)
        .compose(bindToLifecycle())
        .subscribe(() -> updateNavigation(true), throwable -> {
          Timber.e(throwable);
          updateNavigation(false);
        });
  }

  /**
   * Rebinds only while the room list is empty.
   */
  final void showNilViewIfEmpty() {
    if (listStore.getActionSubject().size() == 0) {
      view.bindDataSource(this);
    }
  }

  void setSelectedVideo(final Optional<Video> video) {
    listStore.setCurrentVideo(video);
  }

  void setSelectedRoom(final Optional<PrivateRoomContent> uri) {
    listStore.updateVideoState(uri);
  }

  void setFriends(final ImmutableList<RoomParticipant> friends) {
    listStore.setPokeSubject(friends);
  }

  /**
   * The view rebinds when forced or when the first rooms arrive: going from 0 rooms to 2 rebinds,
   * going from 2 to 3 does not unless shouldForce is set.
   */
  private void setRooms(final ImmutableList<RoomParticipants> rooms,
      final boolean shouldForce) {
    // Must be computed before setActionSubject overwrites the list it reads.
    final boolean wasEmpty = listStore.getActionSubject().size() == 0 && rooms.size() > 0;
    listStore.setActionSubject(rooms);

    if (shouldForce || wasEmpty) {
      view.bindDataSource(this);
    }
  }

  /**
   * Follows the same rule as setRooms: the view rebinds only when an empty invite list becomes
   * non-empty, so removals never trigger a rebind.
   */
  void setOnlineFriends(final ImmutableList<RoomParticipant> friends) {
    // The emptiness check reads the invite subject, the same list the write goes to.
    final boolean wasEmpty = listStore.getInviteSubject().size() == 0 && friends.size() > 0;
    listStore.setInviteSubject(friends);
    if (wasEmpty) {
      view.bindDataSource(this);
    }
  }

  private void setFriendPositions(final ImmutableList<Pair<RoomParticipant, Integer>> positions) {
    listStore.setRankSubject(positions);
  }

  final void setRecentItems(final ImmutableList<RoomItem> recentItems) {
    listStore.setSignalSubject(recentItems);
  }

  /**
   * An empty fetch never replaces a non-empty list: 5 stored and 0 fetched keeps the 5, while 0
   * stored and 0 fetched stores the empty list.
   */
  final void setVideoList(final ImmutableList<Video> videos) {
    if (listStore.getVideoSubject().size() > 0 && videos.size() == 0) {
      Timber.d("newly fetched video list size is empty so will use previous list of videos");
    } else {
      listStore.setVideoSubject(videos);
    }
  }

  private void updateNavigation(final boolean shouldForce) {
    final boolean shouldRefresh = shouldForce;
    if (shouldRefresh) {
      view.bindDataSource(this);
    }
  }

  /**
   * Ignores the current user and any user already in the invite list; otherwise appends a PENDING
   * participant whose nickname is the matching contact's name, or null when no contact matches.
   */
  public void addPendingFriend(final User user, final ContactsRepository.ContactLookup contactLookup) {
    final String userId = user.getObjectId();
    final String objectId = User.getCurrentUserId();
    if (userId.equals(objectId)) {
      Timber.e("could not add friend request to the current user itself");
      return;
    }
    final ImmutableList<RoomParticipant> friends = listStore.getInviteSubject();
    for (Iterator<RoomParticipant> it = friends.iterator(); it.hasNext(); ) {
      final RoomParticipant friend = it.next();
      if (userId.equals(friend.getUserId())) {
        Timber.d("already has corresponding friend request");
        return;
      }
    }
    final List<RoomParticipant> participants = new ArrayList<>(friends);
    final RoomParticipant participant =
        new RoomParticipant(user, RoomParticipant.InviteStatus.PENDING, false);
    final ContactsRepository.Contact contact = contactLookup.findContact(participant);
    participant.setCustomNickname(contact == null ? null : contact.getName());
    participants.add(participant);
    // Goes through setOnlineFriends, so the view rebinds only if this is the first invite.
    setOnlineFriends(ImmutableList.copyOf(participants));
  }

  /**
   * Leaves the current user's own updates out. In the matching room, every entry for userId whose
   * rank is at most seq gets rank seq, is cached, and is removed from the room copy; for example
   * rank 5 with seq 7 is removed and cached at 7, while seq 3 leaves it in place.
   */
  public void updateRoomSequence(final String roomId, final String userId, final int seq) {
    final String objectId = User.getCurrentUserId();
    if (userId.equals(objectId)) {
      Timber.i("current users is leaving");
      return;
    }

    boolean changed = false;
    final List<RoomParticipants> rooms = new ArrayList<>();
    for (Iterator<RoomParticipants> roomIterator = getRoomsStream().iterator(); roomIterator.hasNext(); ) {
      final RoomParticipants room = roomIterator.next();
      if (roomId.equals(room.getRoomId())) {
        final List<RoomParticipant> participants =
            new ArrayList<>(room.getParticipants());
        boolean roomChanged = false;
        Iterator<RoomParticipant> it = participants.iterator();
        while (it.hasNext()) {
          final RoomParticipant participant = it.next();
          if (userId.equals(participant.getUserId())) {
            // An older sequence number leaves this entry in the room untouched.
            if (seq < participant.getRank()) {
              continue;
            }
            changed = true;
            roomChanged = true;
            participant.setRank(seq);
            // The cached entry is what updateRooms compares against later, keyed by user id.
            friendRepository.cacheRoom(participant.getUserId(), room.getRoomId(), participant);
            it.remove();
          }
        }
        if (roomChanged) {
          rooms.add(room.copyWithParticipants(participants));
        } else {
          rooms.add(room);
        }
      } else {
        rooms.add(room);
      }
    }
    if (changed) {
      // Forced, so the view rebinds even when the room list was not empty before.
      updateRooms(ImmutableList.copyOf(rooms), true);
    }
  }

  /**
   * Drops each participant whose rank is below its cached rank and records the rank of the ones
   * kept; for example, cached 7 with incoming 5 is dropped, and incoming 9 is kept and its
   * sequence updated to 9. Rooms left with no participants are omitted.
   */
  public void updateRooms(final ImmutableList<RoomParticipants> rooms,
      final boolean shouldForce) {
    List<RoomParticipants> result = new ArrayList<>();
    for (Iterator<RoomParticipants> roomIterator = rooms.iterator(); roomIterator.hasNext(); ) {
      final RoomParticipants room = roomIterator.next();
      final List<RoomParticipant> participants = room.getParticipants();
      final List<RoomParticipant> hasMembers = new ArrayList<>();
      boolean changed = false;
      for (RoomParticipant participant : participants) {
        RoomParticipant cachedParticipant = friendRepository.getCachedRoom(participant.getUserId());
        if (cachedParticipant != null) {
          if (participant.getRank() < cachedParticipant.getRank()) {
            changed = true;
            continue;
          }
          // Participants with no cache entry are kept, and no sequence is recorded for them.
          friendRepository.updateSequence(participant.getUserId(), participant.getRank());
        }
        hasMembers.add(participant);
      }
      // A room that lost everyone is dropped, as is an unchanged room that had no participants to
      // begin with.
      if (changed) {
        if (hasMembers.size() > 0) {
          RoomParticipants roomParticipants = room.copyWithParticipants(hasMembers);
          result.add(roomParticipants);
        } else {
          Timber.d("room " + room.getRoomId() + " has no members in it");
        }
      } else if (room.getParticipants().size() > 0) {
        result.add(room);
      } else {
        Timber.d("room " + room.getRoomId() + " has no members in it");
      }
    }
    setRooms(ImmutableList.copyOf(result), shouldForce);
  }

  /**
   * Stops if any room entry or offline friend for this user has a rank above seq; an equal rank
   * does not stop it. Otherwise the user is added to the matching room at rank seq and removed
   * from the offline and invite lists; an unknown room triggers a reload and Close.
   */
  public void updateFriendSequence(final String roomId, final User user, final int seq) {
    final String objectId = user.getObjectId();

    for (Iterator<RoomParticipants> roomIterator = getRoomsStream().iterator(); roomIterator.hasNext(); ) {
      final RoomParticipants room = roomIterator.next();
      for (RoomParticipant participant : room.getParticipants()) {
        if (objectId.equals(participant.getUserId()) && participant.getRank() > seq) {
          Timber.d("room " + room.getRoomId() + " has higher Room Sequence Number");
          return;
        }
      }
    }

    for (Iterator<RoomParticipant> it = getParticipantsStream().iterator(); it.hasNext(); ) {
      final RoomParticipant participant = it.next();
      if (objectId.equals(participant.getUserId()) && participant.getRank() > seq) {
        Timber.d("offline friend " + objectId + " has higher Room Sequence Number");
        return;
      }
    }
    RoomParticipant newFriend = new RoomParticipant(user);
    newFriend.setRank(seq);
    RoomParticipants foundRoom = null;
    for (Iterator<RoomParticipants> roomIterator = getRoomsStream().iterator(); roomIterator.hasNext(); ) {
      final RoomParticipants room = roomIterator.next();
      if (roomId.equals(room.getRoomId())) {
        foundRoom = room;
        break;
      }
    }
    if (foundRoom != null) {
      for (RoomParticipant participant : foundRoom.getParticipants()) {
        if (objectId.equals(participant.getUserId())) {
          // A user already in the room is left as is, with no rank change and no rebind.
          return;
        }
      }

      // Changes the room object held in the store in place rather than storing a new list, so the
      // rebind below is what makes the view show it.
      foundRoom.addParticipant(newFriend);

      for (Iterator<RoomParticipant> it = getParticipantsStream().iterator(); it.hasNext(); ) {
        if (objectId.equals(it.next().getUserId())) {
          removeOfflineFriend(objectId);
          break;
        }
      }

      for (Iterator<RoomParticipant> it = getInvitedStream().iterator(); it.hasNext(); ) {
        if (objectId.equals(it.next().getUserId())) {
          removeOnlineFriend(objectId);
          break;
        }
      }

      // Needed because the in-place add did not go through a setter, and the removals below rebind
      // only through their own rules.
      view.bindDataSource(this);
    } else {
      Timber.i("Could not find room, this is newly created room so need to refresh");
      friendRepository.loadData();
      eventBus.emit(new Event.Close());
    }
  }

  public void removeOnlineFriend(final String userId) {
    final ImmutableList<RoomParticipant> friends =
        listStore.getInviteSubject();
    // Shrinking the list never rebinds, per setOnlineFriends.
    setOnlineFriends(ImmutableList.copyOf(Iterables.filter(friends, friend -> !friend.getUserId().equals(userId))));
  }

  public void removePendingFriend(final String name) {
    final ImmutableList<Pair<RoomParticipant, Integer>> pairs =
        listStore.getRankSubject();
    // The name argument is compared with the user id of each pair's participant.
    setFriendPositions(ImmutableList.copyOf(Iterables.filter(pairs, pair -> !pair.first.getUserId().equals(name))));
  }

  public void removeOfflineFriend(final String userId) {
    final ImmutableList<RoomParticipant> friends = listStore.getPokeSubject();
    setFriends(ImmutableList.copyOf(Iterables.filter(friends, friend -> !friend.getUserId().equals(userId))));
  }

  /**
   * These getters return whatever the setters above last wrote to listStore.
   */
  @Override
  public Optional<Video> getVideoStream() {
    return listStore.getCurrentVideo();
  }

  @Override
  public Optional<URI> getUriStream() {
    return listStore.getVideoUri();
  }

  @Override
  public Optional<PrivateRoomWrapper> getRoomContentStream() {
    return listStore.getVideoInfo();
  }

  @Override
  public ImmutableList<RoomParticipants> getRoomsStream() {
    return listStore.getActionSubject();
  }

  @Override
  public ImmutableList<RoomParticipant> getParticipantsStream() {
    return listStore.getPokeSubject();
  }

  @Override
  public ImmutableList<RoomParticipant> getInvitedStream() {
    return listStore.getInviteSubject();
  }

  @Override
  public ImmutableList<Pair<RoomParticipant, Integer>> getParticipantPairsStream() {
    return listStore.getRankSubject();
  }

  @Override
  public ImmutableList<RoomItem> getFeedStream() {
    return listStore.getSignalSubject();
  }

  @Override
  public ImmutableList<Video> getVideoListStream() {
    return listStore.getVideoSubject();
  }

}
