/*
 * Builds and holds the cached Rx streams behind the home feed's friend data: friends with room
 * info, people-you-may-know suggestions, incoming friend requests and the rooms that friends are
 * in. loadData replaces all four Single fields with new cached pipelines. The constructor runs it
 * once and then subscribes to Refresh events, so each refresh rebuilds them. Each pipeline is
 * zipped with ContactsRepository's contact lookup so that participants carry contact names as
 * nicknames. A synchronized per-user room cache sits alongside these streams, and updateSequence
 * drops an entry once a sequence number reaches it.
 */
package com.yahoo.pineapple.app.home.feed;

import android.support.v4.util.Pair;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.parse.ParseQuery;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.ParseRx;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Single;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsRepository {
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    /**
     * Each stream field is a cache() Single: the first subscriber starts the upstream work, and
     * later subscribers share its result until loadData assigns a new Single.
     */
    private Single<List<RoomParticipant>> roomItems;
    private Single<List<RoomParticipant>> friendRequests;
    private Single<List<Pair<RoomParticipant, Integer>>> suggestedUsers;
    private Single<List<RoomParticipants>> usersInFriendsRooms;
    private ContactsRepository userSource;
    /**
     * Keyed by user id, each value holds (roomId, participant). It is only touched inside methods
     * synchronized on this repository.
     */
    private HashMap<String, Pair<String, RoomParticipant>> roomCache;

    public FriendsRepository(Scheduler mainScheduler,
                             Scheduler ioScheduler,
                             ContactsRepository userSource,
                             SafeSubject<Event> eventBus) {

        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.userSource = userSource;
        roomCache = new HashMap<>();
        // Runs before the Refresh subscription, so every stream field is set before any event can
        // trigger a reload.
        loadData();

        // Each Refresh is moved to the main scheduler, and loadData runs there. Stream errors go
        // to Timber through ErrorLogConsumer.
        eventBus.ofType(Event.Refresh.class)
                .observeOn(mainScheduler)
                .subscribe(FriendUpdateConsumer.create(this), ErrorLogConsumer.getInstance());
    }

    /**
     * Inherits getFriendRooms' "not logged in" error when no user is logged in.
     */
    public Maybe<RoomParticipants> findRoom(String userId) {
        return getFriendRooms().flatMapMaybe(KeyedListMapper.of(userId));
    }

    /**
     * Returns the first room, in list order, that passes RoomHasUserPredicate for userId. If none
     * passes, including when the list is empty, the result is an empty Maybe.
     */
    static io.reactivex.MaybeSource findRoomWithUser(String userId, List rooms) throws Exception {
        RoomParticipants room = (RoomParticipants) com.google.common.collect.Iterables.getFirst(com.google.common.collect.Iterables.filter(rooms,
                RoomHasUserPredicate.of(userId)), (Object) null);
        return room != null ? Maybe.just(room) : Maybe.empty();
    }

    static boolean roomHasUser(String userId, RoomParticipants room) {
        // tryFind stops at the first participant that passes UserIdPredicate for userId.
        return com.google.common.collect.Iterables.tryFind(room.getParticipants(), UserIdPredicate.of(userId)).isPresent();
    }

    static boolean isUser(String userId, RoomParticipant participant) {
        // userId must be non-null; a participant with a null id simply does not match.
        return userId.equals(participant.getUserId());
    }

    public Single<List<RoomParticipants>> getFriendRooms() {
        // Login is checked on every call, but the Single returned is whichever one the last
        // loadData built.
        return User.getCurrentUser() == null ? Single.error(new RuntimeException("User is not logged in")) : usersInFriendsRooms;
    }

    public void loadData() {
        // Friends with room info are emitted one by one, filtered, mapped with this repository
        // passed in, sorted, and then zipped with the contact lookup. The result therefore waits
        // for both sources.
        roomItems = PineappleFunctions.getFriendsWithRoomInfo()
                .subscribeOn(ioScheduler)
                .flatMapObservable(ListToObservable.instance())
                .filter(ValidMapPredicate.instance())
                .map(PresenterMapFunction.of(this))
                .toSortedList(RoomUserComparator.instance())
                .zipWith(userSource.observeContactLookup(), ListMergeFunction.instance())
                .cache();

        // Suggestions become (participant, mutual friend count) pairs, are sorted by username
        // ignoring case, and are then given contact nicknames.
        suggestedUsers = PineappleFunctions.getPeopleYouMayKnow()
                .subscribeOn(ioScheduler)
                .flatMapObservable(ListFlattener.instance())
                .map(UserMapper.getInstance())
                .toSortedList(FriendNameComparator.getInstance())
                .zipWith(userSource.observeContactLookup(), FriendListMerger.getInstance())
                .cache();

        // User.getCurrentUser() is read when loadData runs, so the query stays tied to whoever was
        // logged in at the last load. include("sender") fetches the sender along with each
        // request, and requests without a sender are dropped before mapping.
        friendRequests = ParseRx.findQuery(ParseQuery.getQuery(FriendRequest.class)
                .whereEqualTo("recipient", User.getCurrentUser())
                .include("sender"))
                .flatMapObservable(ListToObservableFunction.getInstance())
                .filter(FriendRequestFilter.getInstance())
                .map(FriendRequestMapper.getInstance())
                .toList()
                .zipWith(userSource.observeContactLookup(), FriendListCombiner.getInstance())
                .cache();

        // getMergedFriends is called here and captures the roomItems and friendRequests assigned
        // just above, so those two must be built first. The zips produce ((usersInRooms, friends),
        // lookup), which RoomGroupingFunction unpacks.
        usersInFriendsRooms = PineappleFunctions.getUsersInFriendsRooms()
                .zipWith(getMergedFriends(), PairFunction.getInstance())
                .zipWith(userSource.observeContactLookup(), PairWithStatusFunction.getInstance())
                .map(RoomGroupingFunction.getInstance())
                .cache();

    }

    /**
     * A missing key, a null value or a value of another type all give false.
     */
    static boolean hasUser(Map map) throws Exception {
        return map.containsKey("user") && map.get("user") instanceof User;
    }

    /**
     * 'room' is applied only when it is a Room, and 'roomSequenceNumber' and 'state' only when
     * they are Integers; any other value is ignored. 'user' is cast without a check, so a non-User
     * value throws ClassCastException.
     */
    static RoomParticipant toFriend(FriendsRepository repository, Map map) throws Exception {
        User user = (User) map.get("user");
        Object room = map.get("room");
        RoomParticipant friend = new RoomParticipant(user, null, true);
        if (room instanceof Room) {
            friend.setRoom((Room) room);
        }
        if (map.get("roomSequenceNumber") instanceof Integer) {
            // The sequence number both sets the rank and goes to updateSequence, which may drop
            // this user's cached room.
            friend.setRank(((Integer) map.get("roomSequenceNumber")).intValue());
            repository.updateSequence(friend.getUserId(), ((Integer) map.get("roomSequenceNumber")).intValue());
        }
        if (map.get("state") instanceof Integer) {
            // Without an Integer state, the status stays whatever the constructor set.
            friend.setStatus(RoomParticipant.InviteStatus.fromValue(((Integer) map.get("state")).intValue()));
        }
        return friend;
    }

    /**
     * Case-insensitive, so "bob" sorts after "Alice".
     */
    static int compareByUsername(RoomParticipant first, RoomParticipant second) {
        return first.getUsername().compareToIgnoreCase(second.getUsername());
    }

    /**
     * Changes the given participants in place and returns the same list. A participant without a
     * contact has its nickname cleared to null.
     */
    static List applyNicknames(List friends, ContactsRepository.ContactLookup contactLookup) throws Exception {
        for (RoomParticipant friend : (List<RoomParticipant>) friends) {
            ContactsRepository.Contact contact = contactLookup.findContact(friend);
            friend.setCustomNickname(contact == null ? null : contact.getName());
        }
        return friends;
    }


    public Single<List<RoomParticipant>> getFriends() {
        return User.getCurrentUser() == null ? Single.error(new RuntimeException("User is not logged in")) : roomItems;

    }

    public Single<List<Pair<RoomParticipant, Integer>>> getSuggestedUsers() {
        return suggestedUsers;
    }

    public Single<List<RoomParticipant>> getAllFriends() {
        // Built on each call from the roomItems field as it is at that moment. It has no login
        // check, unlike getFriends.
        return roomItems
                .subscribeOn(ioScheduler)
                .flatMapObservable(ListFlattener2.getInstance())
                .filter(ItemFilter.getInstance())
                .toList();
    }

    static boolean isAcceptedWithoutRoom(RoomParticipant friend) throws Exception {
        return friend.getRoom() == null && friend.getStatus() == RoomParticipant.InviteStatus.ACCEPTED;
    }

    public Single<List<RoomParticipant>> getPendingRequests() {
        // When logged out, this returns an empty list where getFriends returns an error.
        return User.getCurrentUser() != null ? friendRequests
                .flatMapObservable(ItemListFlattener.getInstance())
                .filter(ItemFilterAlt.getInstance())
                .toList() : Single.just(ImmutableList.of());
    }

    static boolean isPending(RoomParticipant friend) throws Exception {
        return friend.getStatus() == RoomParticipant.InviteStatus.PENDING;
    }

    public Single<User> sendFriendRequest(User recipient) {
        return FriendRequest.sendTo(recipient)
                .flatMap(FriendRequestMapper2.getInstance());
    }

    /**
     * Throws when the request has no recipient; otherwise returns ParseRx.fetchIfNeeded for that
     * recipient.
     */
    static io.reactivex.SingleSource fetchRecipient(FriendRequest request) throws Exception {
        if (request.getRecipient() == null) {
            throw new RuntimeException("Invalid friend request object!");
        }
        return ParseRx.fetchIfNeeded(request.getRecipient());
    }


    public Single<List<RoomParticipant>> getMergedFriends() {
        // Single.zip fails if either source fails. When logged out, this gives getFriends' error
        // even though the pending requests would be empty.
        return Single.zip(getFriends(), getPendingRequests(), ListPairCombiner.getInstance());
    }

    static List concat(List first, List second) throws Exception {
        // Keeps the order, first list then second. ImmutableList.copyOf throws
        // NullPointerException on a null element.
        return ImmutableList.copyOf(com.google.common.collect.Iterables.concat((Iterable) first, (Iterable) second));
    }

    public Single<ImmutableMap<String, RoomParticipant>> getFriendsByName() {
        return getMergedFriends().map(ListTransformer.getInstance());
    }

    static ImmutableMap indexFriends(List friends) throws Exception {
        // Maps.uniqueIndex throws IllegalArgumentException when two friends yield the same key,
        // and it rejects null keys.
        return ImmutableMap.copyOf(com.google.common.collect.Maps.uniqueIndex(friends, FriendKeyFunction.getInstance()));
    }

    /**
     * Replaces any earlier entry for the same user.
     */
    public synchronized void cacheRoom(String userId, String roomId, RoomParticipant room) {
        Pair<String, RoomParticipant> entry = new Pair<>(roomId, room);
        roomCache.put(userId, entry);
    }

    public synchronized RoomParticipant getCachedRoom(String userId) {
        // Returns null when nothing is cached for the user; the stored room id is not returned
        // here.
        Pair<String, RoomParticipant> roomEntry = roomCache.get(userId);
        return roomEntry != null ? roomEntry.second : null;
    }

    // Drops the cached entry once the given sequence number has reached it.
    private void removeIfStale(String userId, int roomSequence) {
        Pair<String, RoomParticipant> entry = roomCache.get(userId);
        // Example: a cached participant with rank 5 is removed by sequence 7 or by sequence 5, but
        // kept for sequence 3.
        if (entry != null && entry.second.getRank() <= roomSequence) {
            roomCache.remove(userId);
        }
    }

    /**
     * Synchronized because toFriend calls it from the friends pipeline, which is subscribed on the
     * io scheduler.
     */
    public synchronized void updateSequence(String userId, int sequence) {
        removeIfStale(userId, sequence);
    }
}
