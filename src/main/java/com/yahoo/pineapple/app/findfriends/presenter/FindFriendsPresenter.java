/*
 * Drives the find-friends screen: it loads friends and app users matching the device's contacts,
 * searches users and contacts by name, and sends pokes, friend requests and accepts. Each
 * asynchronous result goes to a small callback class in this package, and those classes read the
 * presenter's view, friendsList, contactsList and contactsByIdentifier directly. updateContacts
 * fills the contact fields that loadFriends and the search code read, so contacts should be
 * supplied before friends are loaded. While no view is attached, results reach a placeholder view
 * that only logs.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.chat.view.ChatView;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.audio.PokeManager;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AnalyticsLogger.FriendRequestSource;
import com.yahoo.pineapple.util.DebugLog;
import com.yahoo.pineapple.util.contacts.ContactsRepository.Contact;
import com.yahoo.pineapple.util.f.BasePresenter;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class FindFriendsPresenter extends BasePresenter<ChatView> {
  /**
   * Placeholder view: each method only writes a debug log, so callbacks that arrive while detached
   * need no null checks.
   */
  private static ChatView NIL_VIEW = new ChatView() {
    private final String tag = "FindFriendsNilView";

    @Override
    public void displayAppUsersAndContactList(ImmutableList<RoomParticipant> appItems, ImmutableList<RoomItem> contactItems) {
      DebugLog.log(tag, "displayAppUsersAndContactList");
    }
    @Override public void sayHiStarted(RoomParticipant participant) {
      DebugLog.log(tag, "sayHiStarted");
    }

    @Override public void sayHiEnded(RoomParticipant participant, boolean result) {
      DebugLog.log(tag, "sayHiEnded");
    }

    @Override public void sayHeyProhibited() {
      DebugLog.log(tag, "sayHeyProhibited");
    }

    @Override public void addFriendStarted(RoomParticipant participant) {
      DebugLog.log(tag, "addFriendStarted");
    }

    @Override public void addFriendEnded(RoomParticipant participant, boolean result) {
      DebugLog.log(tag, "addFriendEnded");
    }

    @Override public void acceptFriendStarted(RoomParticipant participant) {
      DebugLog.log(tag, "acceptFriendStarted");
    }

    @Override public void acceptFriendEnded(RoomParticipant participant, boolean result) {
      DebugLog.log(tag, "acceptFriendEnded");
    }
  };

  private final Scheduler ioScheduler;
  private final AnalyticsLogger analytics;

  /**
   * Package-private so that the callback classes can reach whatever view is current; attach and
   * detach swap it.
   */
  ChatView view = NIL_VIEW;

  private Scheduler uiScheduler;
  private io.reactivex.disposables.Disposable loadDisposable;
  private final PokeManager userService;
  private final FriendsRepository homeRepository;

  /**
   * Set by the friends-load callback and read by SearchConsumer to move already-known participants
   * to the front of the search results.
   */
  ImmutableList<RoomParticipant> friendsList;
  ImmutableList<Contact> contactsList;

  /**
   * Maps each non-empty phone number to one contact; its key set is the identifier list that
   * loadFriends queries.
   */
  ImmutableMap<String, Contact> contactsByIdentifier;

  public FindFriendsPresenter(Scheduler uiScheduler, Scheduler ioScheduler,
      FriendsRepository homeRepository,
      PokeManager userService, AnalyticsLogger analytics) {
    Timber.d("FindFriendsPresenter is created");
    this.uiScheduler = uiScheduler;
    this.ioScheduler = ioScheduler;
    this.homeRepository = homeRepository;
    this.userService = userService;
    this.analytics = analytics;
    contactsList = ImmutableList.of();
    friendsList = ImmutableList.of();
    contactsByIdentifier = ImmutableMap.of();
  }

  /**
   * Builds the identifier map from the contacts' phone numbers. When two contacts share a number,
   * the one with the longer name wins: "Al" then "Alice" on the same number keeps "Alice" (5 > 2);
   * on equal lengths the contact seen first stays.
   */
  public void updateContacts(ImmutableList<Contact> contacts) {
    Timber.d("updateContactData " + contacts);
    contactsList = ImmutableList.copyOf(contacts);
    HashMap<String, Contact> contactsMap = new HashMap<>();
    for (Contact contact : contactsList) {
      for (String phoneNumber : contact.getPhoneNumbers()) {
        if (!TextUtils.isEmpty(phoneNumber)) {
          if (!contactsMap.containsKey(phoneNumber)) {
            contactsMap.put(phoneNumber, contact);
          } else {
            // keep the contact with the longest name for each identifier
            Contact persistedContact = contactsMap.get(phoneNumber);
            if (persistedContact != null && contact != null && contact.getName().length()
                > persistedContact.getName().length()) {
              contactsMap.put(phoneNumber, contact);
            }
          }
        }
      }
    }
    contactsByIdentifier = ImmutableMap.copyOf(contactsMap);
  }

  /**
   * Wraps each contact in a RoomItem, keeping order, and hands both lists to the view together.
   */
  final void showFriendsAndContacts(ImmutableList<RoomParticipant> appItems, List<Contact> contactItems) {
    List<RoomItem> roomItemList = new ArrayList<>(contactItems.size());
    for (Contact item : contactItems) {
      roomItemList.add(new RoomItem(item));
    }
    ImmutableList<RoomItem> uniqueContacts = ImmutableList.copyOf(roomItemList);
    view.displayAppUsersAndContactList(appItems, uniqueContacts);
  }

  /**
   * Disposing the previous load first leaves only the newest zip subscribed. The friends map and
   * the users found for the contact identifiers are paired, then merged by FriendsConsumer on the
   * UI scheduler.
   */
  public void loadFriends() {
    if (loadDisposable != null) loadDisposable.dispose();
    loadDisposable = io.reactivex.Single.zip(
        homeRepository.getFriendsByName(),
        //Get all users from contact identifiers
        ParseRx.findQuery(User.getUsersWithUserIdsQuery(ImmutableList.copyOf(contactsByIdentifier.keySet())))
            .subscribeOn(ioScheduler),
        FriendsPairCreator.getInstance()
        ).compose(bindToLifecycle()
        ).observeOn(uiScheduler
        ).subscribe(FriendsConsumer.create(this), FriendsErrorLogger.getInstance());
  }

  /**
   * Shows the repository's full friend list next to the stored contacts, with no merging or
   * filtering.
   */
  public void loadFriendRequests() {
    homeRepository.getAllFriends()
        .subscribeOn(ioScheduler)
        .compose(bindToLifecycle()
        ).observeOn(uiScheduler
        ).subscribe(ContactsConsumer.create(this), FriendRequestsErrorLogger.getInstance());
  }

  /**
   * A null input becomes an empty list; the result is an immutable copy sorted by case-sensitive
   * username.
   */
  ImmutableList<RoomParticipant> toFriendsList(List<RoomParticipant> entries) {
    if (entries == null) {
      entries = Collections.emptyList();
    }
    return Ordering.from(
        ContactComparator.getInstance())
        .immutableSortedCopy(entries);
  }

  @Override
  public void attach(ChatView view) {
    super.attach(view);
    // Stored after super.attach, so callbacks see the new view only once the base class has
    // accepted it.
    this.view = view;
  }

  @Override
  public void detach() {
    // Reset before super.detach, so results arriving during or after teardown go to the logging
    // placeholder.
    view = NIL_VIEW;
    super.detach();
  }

  public void clearSearch() {
    // Clears both lists on the view with the same call a blank search makes.
    showFriendsAndContacts(ImmutableList.of(), ImmutableList.of());
  }

  public void search(String query) {
    // A null query throws here; "  ar " becomes "ar", and a query that is blank after trimming
    // clears the lists without any query.
    query = query.trim();
    if (TextUtils.isEmpty(query)) {
      showFriendsAndContacts(ImmutableList.of(), ImmutableList.of());
      return;
    }

    // The current user id is captured now so that SearchConsumer can leave the searching user out
    // of the results.
    final String currentUserId = User.getCurrentUserId();
    final String searchQuery = query;
    io.reactivex.Single.zip(
        homeRepository.getFriendsByName(),
        ParseRx.findQuery(User.getUsersMatchingNamesQuery(query)),
        SearchPairCreator.getInstance()
        ).subscribeOn(ioScheduler
        ).compose(bindToLifecycle()
        ).observeOn(uiScheduler
        ).subscribe(SearchConsumer.create(this, currentUserId, searchQuery), SearchErrorLogger.getInstance());
  }

  public void pokeUser(RoomParticipant participant) {
    // A participant poked recently is refused at once: the view is told, and neither sayHiStarted
    // nor a network call happens.
    if (userService.isRecentlyPoked(participant)) {
      Timber.d("Has poked user %s", participant.getUserId());
      view.sayHeyProhibited();
      return;
    }
    view.sayHiStarted(participant);
    // Completion reaches PokeAction and an error reaches PokeErrorConsumer, both on the UI
    // scheduler.
    userService.poke(participant, null)
        .observeOn(uiScheduler)
        .subscribe(PokeAction.create(this, participant), PokeErrorConsumer.create(this, participant));
  }


  public void addFriend(RoomParticipant participant) {
    // Analytics is logged before the request is sent, so it counts attempts whether or not they
    // succeed.
    analytics.logFriendRequestSent(FriendRequestSource.FIND_FRIENDS);

    view.addFriendStarted(participant);
    homeRepository.sendFriendRequest(
        User.createWithoutData(User.class, participant.getUserId()))
        .observeOn(uiScheduler)
        .subscribe(AddFriendConsumer.create(this, participant), AddFriendErrorConsumer.create(this, participant));
  }

  public void acceptFriend(RoomParticipant participant) {
    analytics.logFriendRequestAccepted(FriendRequestSource.FIND_FRIENDS);

    view.acceptFriendStarted(participant);
    // Builds the request between the current user and the participant, then flatMaps to its
    // accept() result before reporting back.
    FriendRequest.from(User.getCurrentUser(), User.createWithoutData(User.class, participant.getUserId()))
        .compose(bindToLifecycle())
        .flatMap(AcceptFriendMapper.getInstance())
        .observeOn(uiScheduler)
        .subscribe(AcceptFriendConsumer.create(this, participant), AcceptFriendErrorConsumer.create(this, participant));
  }
}
