/*
 * Client-side wrappers around named Parse cloud functions. Each method builds a parameter map and
 * hands it to ParseRx. It returns a Single when the caller uses the function's result, or a
 * Completable when only success or failure matters. Two methods post-process the server's untyped
 * result in a map step: serverTimeDelta coerces a number to double, and getMinClientVersion turns
 * a map entry into an Optional. The error-code constants at the bottom are compared with the value
 * parseParseFunctionErrorCode reads from the JSON message of a failed call's ParseException.
 */
package com.yahoo.pineapple.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.parse.ParseException;
import com.yahoo.pineapple.util.g.ParseRx;

import timber.log.Timber;

import io.reactivex.Single;
import io.reactivex.Completable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PineappleFunctions {

    /**
     * Private constructor, because every member is static.
     */
    private PineappleFunctions() {}

    /**
     * ImmutableMap.of throws a NullPointerException on a null key or value, so every String
     * argument to these wrappers must be non-null before the request is built, guid included.
     */
    public static Single<String> authYahooUser(String guid) {
        return ParseRx.callCloudFunctionWithParams("authYahooUser", ImmutableMap.of("guid", guid));
    }

    public static Single<List<Map<String, Object>>> getFriendsWithRoomInfo() {
        return ParseRx.callCloudFunction("getFriendsWithRoomInfo");
    }

    public static Single<Double> serverTimeDelta() {
        // The client clock in whole seconds, read before the request is sent so the server can
        // compare it with its own time. Integer division truncates, so 1,700,000,000,999 ms
        // becomes 1,700,000,000.
        long epoch = System.currentTimeMillis() / 1000L;
        // The reply may arrive as an Integer or a Double. An Integer 3 becomes 3.0, a Double 2.5
        // passes through unchanged, and any other type, such as Long or String, yields 0.0 instead
        // of an error.
        return ParseRx.callCloudFunctionWithParams("getTimeIntervalBehindClient", ImmutableMap.of("clientEpoch", epoch))
                .map(intervalBehind -> intervalBehind instanceof Integer ?
                        ((Integer) intervalBehind).doubleValue():
                        intervalBehind instanceof Double ? ((Double) intervalBehind) : 0d);
    }

    public static Single<List<Map<String, Object>>> getPeopleYouMayKnow() {
        // The request asks for at most six suggestions; the cap is fixed here and is not a
        // parameter.
        return ParseRx.callCloudFunctionWithParams("getPeopleYouMayKnow", ImmutableMap.of("limit", 6));
    }

    public static Single<List<Map<String, Object>>> getUsersInFriendsRooms() {
        return ParseRx.callCloudFunction("getUsersInFriendsRooms");
    }

    public static Single<Map<String, Object>> getUserIDsForPhoneNumbers(List<String> localizedPhoneNumbers,
            String countryCodeAndPrefix) {
        // The phone number list goes in as a single map value, not one entry per number; both
        // arguments must be non-null for ImmutableMap.of.
        return ParseRx.callCloudFunctionWithParams("getUserIDsForPhoneNumbers",
                ImmutableMap.of("phoneNumbers", localizedPhoneNumbers, "countryAndAreaCodePrefix", countryCodeAndPrefix));
    }

    public static Single<Map<String, Object>> setUserPhoneNumber(String phoneNumber) {
        return ParseRx.callCloudFunctionWithParams("setUserPhoneNumber", ImmutableMap.of("phoneNumber", phoneNumber));
    }

    /**
     * The function's return value is discarded; only completion or failure reaches the caller. The
     * overload below calls the same function with an extra soundID entry.
     */
    public static Completable pokeUser(String userId) {
        return ParseRx.runCloudFunction("pokeUser", ImmutableMap.of("userID", userId));
    }

    public static Completable pokeUser(String userId, String soundId) {
        return ParseRx.runCloudFunction("pokeUser", ImmutableMap.of("userID", userId, "soundID", soundId));
    }

    public static Single<Map<String, Object>> joinEmptyRoom(String uuid) {
        // The uuid is sent under the key "data", not under a room-specific key.
        return ParseRx.callCloudFunctionWithParams("joinEmptyRoom", ImmutableMap.of("data", uuid));
    }

    public static Single<Map<String, Object>> joinRoomWithFriend(String userId) {
        return ParseRx.callCloudFunctionWithParams("joinRoomWithFriend", ImmutableMap.of("friendID", userId));
    }

    public static Single<Map<String, Object>> joinRoom(String roomId) {
        return ParseRx.callCloudFunctionWithParams("joinRoom", ImmutableMap.of("roomID", roomId));
    }

    public static Completable userDidEnterRoom(String roomId, int roomSequenceNum, boolean silent) {
        // The int and boolean are autoboxed into the map alongside the room id.
        return ParseRx.runCloudFunction("userDidEnterRoom", ImmutableMap.of(
                "roomID", roomId,
                "roomSequenceNumber", roomSequenceNum,
                "silent", silent));
    }

    public static Completable lockRoom(String roomId) {
        return ParseRx.runCloudFunction("lockRoom", ImmutableMap.of("roomID", roomId));
    }

    public static Completable unlockRoom(String roomId) {
        return ParseRx.runCloudFunction("unlockRoom", ImmutableMap.of("roomID", roomId));
    }

    public static Single<Map<String, Object>> createSession(String data) {
        return ParseRx.callCloudFunctionWithParams("createSession", ImmutableMap.of("data", data));
    }

    public static Single<Map<String, Object>> getTokenForPublisher(String sessionId, String data) {
        return ParseRx.callCloudFunctionWithParams("getTokenForPublisher", ImmutableMap.of("sessionId", sessionId, "data", data));
    }

    public static Single<Map<String, Object>> leaveRoom() {
        return ParseRx.callCloudFunction("leaveRoom");
    }

    public static Completable saveRoomContent(RoomContent roomContent) {
        // Builds the nested "roomContent" map. Keys reuse RoomContent's FIELD_ constants where
        // they exist, so the server receives the same names the RoomContent object stores. The
        // room and personal image are sent as object ids, and the type as its number, for example
        // YAHOO_VIDEO as 4. These five entries are unconditional, so getRoom() and getType() must
        // be non-null and the room id and sequence UUID must be set, or building fails.
        ImmutableMap.Builder builder = ImmutableMap.builder()
                .put("roomID", roomContent.getRoom().getObjectId())
                .put(RoomContent.FIELD_SEQUENCE_NUMBER, roomContent.getSequenceNumber())
                .put(RoomContent.FIELD_SEQUENCE_UUID, roomContent.getSequenceUuid())
                .put("type", roomContent.getType().toNumeric())
                .put(RoomContent.FIELD_VIDEO_START_SEEK_TIME, roomContent.getVideoStartSeekTime());

        // The optional fields below are added only when non-null, because ImmutableMap rejects
        // null values and build() would throw.
        Date videoStartDate = roomContent.getVideoStartTime();
        if (videoStartDate != null) {
            builder = builder.put(RoomContent.FIELD_VIDEO_START_TIME, roomContent.getVideoStartTime());
        }

        String youtubeVideoId = roomContent.getYoutubeVideoId();
        if (youtubeVideoId != null) {
            builder = builder.put(RoomContent.FIELD_YOUTUBE_VIDEO_ID, roomContent.getYoutubeVideoId());
        }

        String yahooVideoId = roomContent.getYahooVideoId();
        if (yahooVideoId != null) {
            builder = builder.put(RoomContent.FIELD_YAHOO_VIDEO_ID, roomContent.getYahooVideoId());
        }

        // The image is sent only once it has an object id. An image without one is left out rather
        // than sent as null.
        PersonalImage personalImage = roomContent.getPersonalImage();
        if (personalImage != null && personalImage.getObjectId() != null) {
            builder = builder.put("personalImageID", roomContent.getPersonalImage().getObjectId());
        }

        // The builder uses the raw type, so its entries are unchecked. The whole content travels
        // under one "roomContent" key.
        return ParseRx.runCloudFunction("saveRoomContent", ImmutableMap.of("roomContent", builder.build()));
    }

    public static Single<Map<String, Object>> getRoomContent(String roomID) {
        // imageSupported is always sent as true.
        return ParseRx.callCloudFunctionWithParams("getRoomContent", ImmutableMap.of("roomID", roomID, "imageSupported", true));
    }

    public static Single<Map<String, Object>> getSignedPersonalImage(String imageID) {
        return ParseRx.callCloudFunctionWithParams("getSignedPersonalImage", ImmutableMap.of("objectID", imageID));
    }

    public static Single<Map<String, Object>> getPokeSoundURL(String pokeSoundID) {
        return ParseRx.callCloudFunctionWithParams("getPokeSoundURL", ImmutableMap.of("objectID", pokeSoundID));
    }

    public static Single<Map<String, Object>> createInvitation() {
        // An empty map is passed because this function takes no parameters.
        return ParseRx.callCloudFunctionWithParams("createInvitation", ImmutableMap.of());
    }

    public static Single<Map<String, Object>> acceptInvitation(String invitationId) {
        return ParseRx.callCloudFunctionWithParams("acceptInvitation", ImmutableMap.of("invitationID", invitationId));
    }

    public static Single<Map<String, Object>> getFeaturedVideo() {
        return ParseRx.callCloudFunctionWithParams("getFeaturedVideo", ImmutableMap.of());
    }

    public static Single<Map<String, Object>> getPrivateRoom() {
        return ParseRx.callCloudFunctionWithParams("getPrivateRoom", ImmutableMap.of());
    }

    public static Single<Optional<Integer>> getMinClientVersion() {
        return ParseRx.callCloudFunctionWithParams("getMinClientVersion", ImmutableMap.of("app", "PINEAPPLE-ANDROID")).
                map(obj -> {
                    // A map whose "minVersion" is the Integer 42 gives Optional.of(42), and the
                    // String "42" parses to the same value. A string like "4.2" fails parsing and
                    // is logged. Any other value type, or a missing key, yields absent without
                    // logging.
                    Optional<Integer> rtValue;
                    if (obj instanceof Map) {
                        if (((Map) obj).get("minVersion") instanceof Integer) {
                            rtValue = Optional.fromNullable((Integer) ((Map) obj).get("minVersion"));
                        } else if (((Map) obj).get("minVersion") instanceof String){
                            String minVersionString = (String) ((Map) obj).get("minVersion");
                            try {
                                rtValue = Optional.fromNullable(Integer.parseInt(minVersionString));
                            } catch (Exception e) {
                                Timber.e("getMinClientVersion does not return minVersion String : " + e);
                                rtValue = Optional.absent();
                            }
                        } else {
                            rtValue = Optional.absent();
                        }
                    } else {
                        // A reply that is not a map is logged and treated as having no minimum.
                        Timber.e("getMinClientVersion does not return minVersion");
                        rtValue = Optional.absent();
                    }
                    return rtValue;
                });
    }

    /**
     * Integer.MIN_VALUE lies far outside the 1003–1011 server codes below, so it cannot be
     * mistaken for one of them.
     */
    public static final int UNKNOWN_ERROR_CODE = Integer.MIN_VALUE;

    /**
     * The cloud functions report these codes in the "code" field of their error JSON; compare them
     * with the result of parseParseFunctionErrorCode.
     */
    public static final int OBJECT_NOT_FOUND_ERROR_CODE = 1004;

    public static final int ACCESS_DENIED_ERROR_CODE = 1003;

    public static final int ROOM_FULL_ERROR_CODE = 1007;

    public static final int ROOM_LOCKED_ERROR_CODE = 1006;

    public static final int USER_IS_OFFLINE_ERROR_CODE = 1005;

    public static final int DUPLICATE_FRIEND_REQUEST_ERROR_CODE = 1009;

    public static final int INVALID_PHONE_NUMBER = 1011;

    /**
     * Returns UNKNOWN_ERROR_CODE when the throwable is not a ParseException, when its message does
     * not parse as a JSON object, or when the JSON has no usable "code". A message of
     * {"code":1006} yields 1006, which equals ROOM_LOCKED_ERROR_CODE.
     */
    public static int parseParseFunctionErrorCode(Throwable parseFunctionError) {
        int errorCode = UNKNOWN_ERROR_CODE;
        if (parseFunctionError instanceof ParseException) {
            ParseException parseException = (ParseException) parseFunctionError;
            try {
                // The entire exception message is read as JSON text carrying the cloud function's
                // error body.
                JSONObject errorJson = new JSONObject(parseException.getMessage());
                errorCode = errorJson.optInt("code", UNKNOWN_ERROR_CODE);
            } catch (JSONException e) {
                // message is not JSON; keep the unknown code
            }
        }
        return errorCode;
    }
}
