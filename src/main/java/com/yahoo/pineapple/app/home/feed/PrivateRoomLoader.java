/*
 * Fetches the user's private room and resolves it into an optional PrivateRoomContent. load zips
 * the private-room call with the repository's friends map, then getSingleSourceOfMap validates the
 * result map. That method builds one of three things: an image-only content, a full wrapper of
 * room, fans, VIP and manager, or an absent value. The constructor runs load once, and cache()
 * makes every subscriber of one chain share a single request and its outcome. A malformed part of
 * the map ends in an IOException error rather than a partial result.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.PrivateRoomContent;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.User;

import io.reactivex.Single;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class PrivateRoomLoader {
    /**
     * Replaced by each load call; a chain fetched before that call keeps its own cached result.
     */
    private Single<com.google.common.base.Optional<PrivateRoomContent>> privateRoom;
    /**
     * The source of the friends map zipped into each load. It must be set before load runs, which
     * is why the constructor assigns it before calling load.
     */
    private FriendsRepository presenter;

    public PrivateRoomLoader(FriendsRepository presenter) {
        this.presenter = presenter;
        load();
    }

    public void load() {
        // zipWith waits for both singles, so a failure of either one fails the whole load.
        privateRoom = PineappleFunctions.getPrivateRoom()
                                        .zipWith(presenter.getFriendsByName(),
                                            MapGsonPairFunction.instance())
                                        .flatMap(PrivateRoomMapper.instance())
                                        .cache();
    }

    // Builds the private room from the function result; known friends are reused for the fans.
    static io.reactivex.SingleSource getSingleSourceOfMap(android.support.v4.util.Pair mapGsonPair) throws Exception {
        Map map = (Map) mapGsonPair.first;
        com.google.common.collect.ImmutableMap friendsById = (com.google.common.collect.ImmutableMap) mapGsonPair.second;
        Single single;
        // An empty map means the user has no private room, which is a normal absent result, not an
        // error.
        if (map.isEmpty()) {
            single = Single.just(com.google.common.base.Optional.absent());
        } else if (map.get("fans") instanceof List && map.get("role") instanceof String) {
            Object roomObject = map.get("room");
            Room room;
            // The room must be a parsed Room or the JSON null marker; any other value fails the
            // whole result.
            if (roomObject instanceof Room) {
                room = (Room) map.get("room");
            } else {
                // A JSON null stands for no room.
                if (!JSONObject.NULL.equals(roomObject)) {
                    return Single.error(new IOException("Get private room failed - invalid room format"));
                }
                room = null;
            }
            Map featuredContent;
            String imageUrl;
            // The image comes from featuredContent.imageURL; a missing or mistyped value becomes
            // null instead of causing a failure.
            if (map.containsKey("featuredContent") && map.get("featuredContent") instanceof Map
                    && (featuredContent = (Map) map.get("featuredContent")).get("imageURL") instanceof String) {
                imageUrl = (String) featuredContent.get("imageURL");
            } else {
                imageUrl = null;
            }
            PrivateRoomWrapper.Role role;
            // An unknown role string surfaces from fromString as IllegalStateException, which is
            // caught and turned into an error single.
            try {
                role = PrivateRoomWrapper.Role.fromString((String) map.get("role"));
            } catch (IllegalStateException e) {
                return Single.error(new IOException("Get private room failed - invalid role"));
            }
            // Decision table: no room and no image gives absent. An image without a room is valid
            // only for NOT_INVITED; any other role fails. A room with any other role builds the
            // full wrapper. A room with NOT_INVITED is logged and falls back to the image, or to
            // absent if there is none.
            if (room == null && imageUrl == null) {
                single = Single.just(com.google.common.base.Optional.absent());
            } else if (room == null) {
                single = role == PrivateRoomWrapper.Role.NOT_INVITED
                        ? Single.just(com.google.common.base.Optional.fromNullable(PrivateRoomContent.builder().setImage(URI.create(imageUrl)).build()))
                        : Single.error(new IOException("Get private room failed - missing room"));
            } else {
                if (role != PrivateRoomWrapper.Role.NOT_INVITED) {
                    List fans = (List) map.get("fans");
                    List participants = new ArrayList<>();
                    boolean currentUserIsFan = false;
                    // Example: fans [current user, A, B], where A is in friendsById. This gives
                    // participants [friendsById entry for A, new RoomParticipant for B] and sets
                    // currentUserIsFan. Any entry that is not a User fails the whole result.
                    for (Object fan : fans) {
                        if (!(fan instanceof User)) {
                            return Single.error(new IOException("Get private room failed - invalid fan"));
                        }
                        User user = (User) fan;
                        if (user.getObjectId().equals(User.getCurrentUserId())) {
                            currentUserIsFan = true;
                        } else if (friendsById.containsKey(user.getObjectId())) {
                            participants.add(friendsById.get(user.getObjectId()));
                        } else {
                            participants.add(new RoomParticipant(user));
                        }
                    }
                    User vipUser = room.getVipUser();
                    User manager = room.getManager();
                    // Both VIP and manager are required; if either is missing the result fails,
                    // even when the fans were valid.
                    if (vipUser != null && manager != null) {
                        PrivateRoomWrapper wrapper = new PrivateRoomWrapper(room, participants, role,
                                new RoomParticipant(vipUser),
                                new RoomParticipant(manager));
                        // The current user joins through addCurrentUser after the wrapper is
                        // built, and only when found among the fans.
                        if (currentUserIsFan) {
                            wrapper.addCurrentUser();
                        }
                        PrivateRoomContent.PrivateRoomContentBuilder builder = PrivateRoomContent.builder().setPrivateRoomWrapper(wrapper);
                        // The image is optional here, because the wrapper alone makes a valid
                        // content.
                        return Single.just(com.google.common.base.Optional.fromNullable(
                                (imageUrl != null ? builder.setImage(URI.create(imageUrl)) : builder).build()));
                    }
                    return Single.error(new IOException("Get private room failed - missing vip or manager"));
                }
                // A room sent to a NOT_INVITED user is dropped apart from this log, and only the
                // image is kept if there is one.
                Timber.e("Receiving room object while not invited");
                single = imageUrl != null
                        ? Single.just(com.google.common.base.Optional.fromNullable(PrivateRoomContent.builder().setImage(URI.create(imageUrl)).build()))
                        : Single.just(com.google.common.base.Optional.absent());
            }
        } else {
            single = Single.error(new IOException("Get private room failed - invalid map object"));
        }
        return single;
    }

    public Single<com.google.common.base.Optional<PrivateRoomContent>> getPrivateRoom() {
        return privateRoom;
    }
}
