/*
 * Joins, leaves and updates rooms through PineappleFunctions, turning each loosely typed result
 * map into a RoomParticipants session, a sequence number or an optional room content. The public
 * methods build Rx chains whose steps are small function objects that call back into the static
 * helpers here, so those helpers hold the validation rules. A join yields a session tagged with
 * the room's session id and positioned at the room's sequence number. Joins with a friend or by id
 * then load the room's current content to set the session's counter and uuid. joinRoom also waits
 * on the private room loader, so joining the user's own private room reuses its wrapper.
 */
package com.yahoo.pineapple.app.home.feed;

import com.parse.ParseException;
import com.yahoo.pineapple.app.home.model.PrivateRoomContent;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.tokbox.ConnectionData;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.RoomContent;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.i.GsonFactory;

import io.reactivex.Single;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RoomJoiner {

    /**
     * Serializes the connection data sent with an empty-room join.
     */
    private com.google.gson.Gson gson;
    private final PrivateRoomLoader privateRoomLoader;

    public RoomJoiner(PrivateRoomLoader privateRoomLoader) {
        this.gson = GsonFactory.create();
        this.privateRoomLoader = privateRoomLoader;
    }

    /**
     * Yields a session at counter 0 with a new uuid, built by mapToSingleSourceOfRoomParticipants;
     * no room content is fetched for it.
     */
    public Single<RoomParticipants> joinEmptyRoom() {
        return PineappleFunctions.joinEmptyRoom(buildConnectionData())
                                 .flatMap(JoinEmptyRoomMapper.instance());
    }

    /**
     * Validation rule: room must be a Room with a non-null session id, and roomSequenceNumber must
     * be an Integer. Any other shape gives an IOException single.
     */
    static io.reactivex.SingleSource mapToSingleSourceOfRoomParticipants(Map map) throws Exception {
        if (map.containsKey("room") && map.containsKey("roomSequenceNumber")) {
            Object room = map.get("room");
            Object sequenceNumber = map.get("roomSequenceNumber");
            // A Long or any other numeric type fails this instanceof check and falls through to
            // the generic failure below.
            if (room instanceof Room && sequenceNumber instanceof Integer) {
                Timber.d("Here success get room and room sequence number. session id = %s",
                        ((Room) room).getTokBoxSessionId());
                String tokBoxSessionId = ((Room) room).getTokBoxSessionId();
                if (tokBoxSessionId == null) {
                    return Single.error(new IOException("Invalid TokBox session ID!"));
                }
                RoomParticipants session = new RoomParticipants((Room) room);
                session.setTag(tokBoxSessionId);
                session.setPosition(((Integer) sequenceNumber).intValue());
                // A new empty room starts its content sequence from scratch.
                session.setCounter(0);
                // No content fetch follows an empty-room join, so counter and uuid are set here
                // directly instead of being copied from saved content.
                session.setUuid(UUID.randomUUID().toString());
                return Single.just(session);
            }
        }
        return Single.error(new IOException("Joined empty room failed."));
    }

    /**
     * Runs three steps in order: the join call, conversion to a session, then a content fetch for
     * that session's room whose result is applied to the same session.
     */
    public Single<RoomParticipants> joinRoomWithFriend(String friendId) {
        return PineappleFunctions.joinRoomWithFriend(friendId)
                                 .flatMap(JoinFriendMapper.instance())
                                 .flatMap(FriendRoomLoader.of(this));
    }

    /**
     * Uses the same checks as the empty-room join, but leaves counter and uuid to the content
     * fetch that follows.
     */
    static io.reactivex.SingleSource mapDataToRoomParticipants(Map map) throws Exception {
        if (map.containsKey("room") && map.containsKey("roomSequenceNumber")) {
            Object room = map.get("room");
            Object sequenceNumber = map.get("roomSequenceNumber");
            if (room instanceof Room && sequenceNumber instanceof Integer) {
                Timber.d("Here success get room and room sequence number. session id = %s",
                        ((Room) room).getTokBoxSessionId());
                String tokBoxSessionId = ((Room) room).getTokBoxSessionId();
                if (tokBoxSessionId == null) {
                    return Single.error(new IOException("Invalid TokBox session ID!"));
                }
                RoomParticipants session = new RoomParticipants((Room) room);
                session.setTag(tokBoxSessionId);
                session.setPosition(((Integer) sequenceNumber).intValue());
                return Single.just(session);
            }
        }
        return Single.error(new IOException("Joined room with friend failed."));
    }

    /**
     * Copies sequence number and uuid from content that is present. Absent content, as from a room
     * without saved content, keeps the session's current values.
     */
    static RoomParticipants applyResult(RoomParticipants session, com.google.common.base.Optional content)
            throws Exception {
        if (content.isPresent()) {
            session.setCounter(((RoomContent) content.get()).getSequenceNumber());
            session.setUuid(((RoomContent) content.get()).getSequenceUuid());
        }
        return session;
    }

    /**
     * zipWith runs the join and waits for the cached private room, so if the private room load
     * fails, this join fails too.
     */
    public Single<RoomParticipants> joinRoom(String roomId) {
        return PineappleFunctions.joinRoom(roomId)
                                 .zipWith(privateRoomLoader.getPrivateRoom(), SessionContentPairFunction.instance())
                                 .flatMap(JoinRoomMapper.of(roomId))
                                 .flatMap(JoinedRoomContentLoader.of(this));
    }

    // Reuses the private room object when the joined room is the user's private room.
    static io.reactivex.SingleSource getSingleSourceOfRoomParticipants(String roomId, android.support.v4.util.Pair pair)
            throws Exception {
        Map map = (Map) pair.first;
        com.google.common.base.Optional privateRoom = (com.google.common.base.Optional) pair.second;
        if (map.containsKey("room") && map.containsKey("roomSequenceNumber")) {
            Object room = map.get("room");
            Object sequenceNumber = map.get("roomSequenceNumber");
            if (room instanceof Room && sequenceNumber instanceof Integer) {
                Timber.d("Here success get room and room sequence number. session id = %s",
                        ((Room) room).getTokBoxSessionId());
                String tokBoxSessionId = ((Room) room).getTokBoxSessionId();
                if (tokBoxSessionId == null) {
                    return Single.error(new IOException("Invalid TokBox session ID!"));
                }
                RoomParticipants session = new RoomParticipants((Room) room);
                // Example: joining id R while the private room wrapper's room id is also R returns
                // that wrapper object itself, so tag and position are set on the shared wrapper.
                // Any other id gets a new session.
                if (privateRoom.isPresent()) {
                    PrivateRoomWrapper privateRoomWrapper = ((PrivateRoomContent) privateRoom.get()).getPrivateRoomWrapper();
                    if (privateRoomWrapper != null && roomId.equals(privateRoomWrapper.getRoomId())) {
                        session = privateRoomWrapper;
                    }
                }
                session.setTag(tokBoxSessionId);
                session.setPosition(((Integer) sequenceNumber).intValue());
                return Single.just(session);
            }
        }
        return Single.error(new IOException("Joined room failed."));
    }

    /**
     * Does the same fetch-and-apply step as FriendRoomLoader, returning a single of the updated
     * session.
     */
    static io.reactivex.SingleSource loadRoomContent(RoomJoiner joiner, RoomParticipants session) throws Exception {
        return joiner.fetchRoomContent(session.getRoomId()).map(RoomContentApplier.of(session));
    }

    static RoomParticipants applyRoomContent(RoomParticipants session, com.google.common.base.Optional content)
            throws Exception {
        if (content.isPresent()) {
            session.setCounter(((RoomContent) content.get()).getSequenceNumber());
            session.setUuid(((RoomContent) content.get()).getSequenceUuid());
        }
        return session;
    }

    public Single<Integer> leaveRoom() {
        return PineappleFunctions.leaveRoom()
                                 .flatMap(RoomSequenceNumberMapper.instance());
    }

    static io.reactivex.SingleSource toRoomSequenceNumber(Map map) throws Exception {
        Single single;
        // A missing key or null value gives one error and a non-Integer value another; both use a
        // plain Exception, not IOException.
        if (map.containsKey("roomSequenceNumber") && map.get("roomSequenceNumber") != null) {
            Object sequenceNumber = map.get("roomSequenceNumber");
            single = sequenceNumber instanceof Integer ? Single.just((Integer) sequenceNumber)
                    : Single.error(new Exception("Invalid room sequence number!"));
        } else {
            single = Single.error(new Exception("Failed to get room sequence number!"));
        }
        return single;
    }

    /**
     * Completes the save call, then re-emits the given content object unchanged.
     */
    public Single<RoomContent> saveRoomContent(RoomContent content) {
        return PineappleFunctions.saveRoomContent(content)
                .toSingleDefault(content);
    }

    /**
     * Rebuilds the content for the given room, copying every other field, then saves it and drops
     * the emitted value.
     */
    public io.reactivex.Completable updateRoomContent(RoomContent content, Room room) {
        return saveRoomContent(RoomContent.create(room,
                content.getSequenceNumber(),
                content.getSequenceUuid(),
                content.getType(),
                content.getYoutubeVideoId(),
                content.getYahooVideoId(),
                content.getVideoStartSeekTime(),
                content.getVideoStartTime(),
                content.getPersonalImage()))
                .toCompletable();
    }

    /**
     * onErrorResumeNext covers errors from both the call and the mapper. Only the error that
     * resumeOnMissingContent recognizes becomes absent content; all others pass through.
     */
    public Single<com.google.common.base.Optional<RoomContent>> fetchRoomContent(String roomId) {
        return PineappleFunctions.getRoomContent(roomId)
                .flatMap(RoomContentMapper.instance())
                .onErrorResumeNext(RoomContentErrorMapper.instance());
    }

    static io.reactivex.SingleSource toRoomContent(Map map) throws Exception {
        Single single;
        if (map.containsKey("roomContent")) {
            Object content = map.get("roomContent");
            single = content instanceof RoomContent ? Single.just(com.google.common.base.Optional.fromNullable((RoomContent) content))
                    : Single.error(new IOException("Get room content failed."));
        } else {
            single = Single.error(new IOException("Get room content failed."));
        }
        return single;
    }

    // A parse error with code 1004 is treated as a room without content.
    static io.reactivex.SingleSource resumeOnMissingContent(Throwable error) throws Exception {
        Single single;
        // The error message is parsed as JSON. A message that is not JSON replaces the original
        // error with the JSONException, and a missing code reads as 0, so the original error is
        // passed on.
        if (error instanceof ParseException) {
            ParseException parseException = (ParseException) error;
            try {
                single = new JSONObject(parseException.getMessage()).optInt("code") == 1004
                        ? Single.just(com.google.common.base.Optional.absent())
                        : Single.error(error);
            } catch (JSONException e) {
                single = Single.error(e);
            }
        } else {
            single = Single.error(error);
        }
        return single;
    }

    /**
     * When no user is signed in, this logs and returns an empty string, and the join call is still
     * sent with it.
     */
    private String buildConnectionData() {
        String connectionData = "";
        if (User.getCurrentUser() == null) {
            Timber.e("User is not signed in yet!");
        } else {
            ConnectionData data = new ConnectionData(User.getCurrentUser().getObjectId(),
                    User.getCurrentUser().name(),
                    User.getCurrentUser().nickname(),
                    User.getCurrentUser().getRoomSequenceNumber());
            connectionData = gson.toJson(data);
        }
        return connectionData;
    }
}
