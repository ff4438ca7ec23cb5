/*
 * Wraps the Parse _User class. Static helpers fetch a user by id, build queries by id list or
 * username prefix, and run the follow, unfollow, block and unblock cloud functions with a userId
 * argument. Instance methods read and write named fields on the record, and the instance
 * follow-style calls pass this user's own object id to the static versions. Setters change fields
 * through put and do not save.
 */
package com.yahoo.pineapple.model;

import android.text.TextUtils;
import android.util.Size;

import com.google.common.collect.ImmutableMap;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.Single;
import io.reactivex.Completable;

import java.util.Date;
import java.util.List;

@ParseClassName("_User")
public class User extends ParseUser {
  private static final String FIELD_PROFILE_PICTURE = "profilePicture";
  private static final String FIELD_PROFILE_PICTURE_40 = "profilePicture40";
  private static final String FIELD_PROFILE_PICTURE_80 = "profilePicture80";
  private static final String FIELD_PROFILE_PICTURE_360 = "profilePicture360";
  private static final String FIELD_DISPLAY_NAME = "displayName";
  private static final String FIELD_GUID = "yahooGUID";
  private static final String FIELD_USERNAME = "username";
  private static final String FIELD_ROOM = "room";
  private static final String FIELD_LIKE_COUNT = "likeCount";
  private static final String FIELD_ROOM_HEARTBEAT = "roomHeartbeat";
  private static final String FIELD_ROOM_SEQUENCE_NUMBER = "roomSequenceNumber";
  private static final String FIELD_OBJECT_ID = "objectId";
  private static final String FIELD_SECONDS_BROADCASTED = "secondsBroadcasted";
  private static final String FIELD_HIDDEN_IN_FRIEND_RECOMMENDATIONS =
      "hiddenInFriendRecommendations";
  private static final String FIELD_PHONE_NUMBER_HASH = "phoneNumberHash";

  public static Single<User> byId(final String userId) {
    return ParseRx.getWithoutData(User.class, userId);
  }

  public static Completable follow(String userId) {
    // Sends the target id under the key userId; the instance overloads below reach this with their
    // own object id.
    return ParseRx.runCloudFunction("follow", ImmutableMap.of("userId", userId));
  }

  public static Completable unfollow(String userId) {
    return ParseRx.runCloudFunction("unfollow", ImmutableMap.of("userId", userId));
  }

  public static Completable block(String userId) {
    return ParseRx.runCloudFunction("block", ImmutableMap.of("userId", userId));
  }

  public static Completable unblock(String userId) {
    return ParseRx.runCloudFunction("unblock", ImmutableMap.of("userId", userId));
  }

  /**
   * Yields null when nobody is logged in, rather than throwing.
   */
  public static String getCurrentUserId() {
    User currentUser = getCurrentUser();
    return currentUser != null ? currentUser.getObjectId() : null;
  }

  /**
   * Matches objectId against the given list and allows at most 1000 results, so a longer id list
   * is not fully answered by one query.
   */
  public static ParseQuery<User> getUsersWithUserIdsQuery(List<String> userIds) {
    return ParseQuery.getQuery(User.class)
        .whereContainedIn(FIELD_OBJECT_ID, userIds)
        .setLimit(1000);
  }

  /**
   * Lowercases the terms before a prefix match on username, sorted ascending and capped at 10
   * results. For example, "Ali" matches usernames starting with "ali". Null terms throw at
   * toLowerCase.
   */
  public static ParseQuery<User> getUsersMatchingNamesQuery(String terms) {
    return ParseQuery.getQuery(User.class)
        .whereStartsWith(FIELD_USERNAME, terms.toLowerCase())
        .addAscendingOrder(FIELD_USERNAME)
        .setLimit(10);
  }

  /**
   * Casts Parse's current user, so that object must be an instance of this class.
   */
  public static User getCurrentUser() {
    return (User) ParseUser.getCurrentUser();
  }

  public String getDisplayName() {
    return getString(FIELD_DISPLAY_NAME);
  }

  public User setDisplayName(String displayName) {
    put(FIELD_DISPLAY_NAME, displayName);
    return this;
  }

  public Completable follow() {
    return follow(getObjectId());
  }

  public Completable unfollow() {
    return unfollow(getObjectId());
  }

  public Completable block() {
    return block(getObjectId());
  }

  public Completable unblock() {
    return unblock(getObjectId());
  }

  public String getPhoneNumberHash() {
    return getString(FIELD_PHONE_NUMBER_HASH);
  }

  public void setPhoneNumberHash(String phoneNumberHash) {
    put(FIELD_PHONE_NUMBER_HASH, phoneNumberHash);
  }

  public User setProfilePicture(ParseFile parseFile) {
    put(FIELD_PROFILE_PICTURE, parseFile);
    return this;
  }

  public User setProfilePicture40(ParseFile parseFile) {
    put(FIELD_PROFILE_PICTURE_40, parseFile);
    return this;
  }

  public User setProfilePicture80(ParseFile parseFile) {
    put(FIELD_PROFILE_PICTURE_80, parseFile);
    return this;
  }

  public User setProfilePicture360(ParseFile parseFile) {
    put(FIELD_PROFILE_PICTURE_360, parseFile);
    return this;
  }

  public ParseFile getProfilePicture() {
    return getParseFile(FIELD_PROFILE_PICTURE);
  }

  public ParseFile getProfilePicture40() {
    return getParseFile(FIELD_PROFILE_PICTURE_40);
  }

  public ParseFile getProfilePicture80() {
    return getParseFile(FIELD_PROFILE_PICTURE_80);
  }

  public ParseFile getProfilePicture360() {
    return getParseFile(FIELD_PROFILE_PICTURE_360);
  }

  /**
   * Collects one URL per available picture, keyed by a square Size, and skips any missing file;
   * the full picture is keyed as 400x400. For example, with only the 80 and full pictures set, the
   * map holds 80x80 and 400x400 entries in that insertion order.
   */
  public ImmutableMap<Size, String> getImageUrlSizingMap() {
    ImmutableMap.Builder<Size, String> sizingMapBuilder = ImmutableMap.builder();

    if (getProfilePicture40() != null) {
      sizingMapBuilder = sizingMapBuilder.put(new Size(40, 40), getProfilePicture40().getUrl());
    }
    if (getProfilePicture80() != null) {
      sizingMapBuilder = sizingMapBuilder.put(new Size(80, 80), getProfilePicture80().getUrl());
    }
    if (getProfilePicture360() != null) {
      sizingMapBuilder = sizingMapBuilder.put(new Size(360, 360), getProfilePicture360().getUrl());
    }
    if (getProfilePicture() != null) {
      sizingMapBuilder = sizingMapBuilder.put(new Size(400, 400), getProfilePicture().getUrl());
    }

    return sizingMapBuilder.build();
  }

  public String getGUID() {
    return getString(FIELD_GUID);
  }

  public boolean hasSignedUp() {
    // True only when a username exists and differs, ignoring case, from the stored GUID. A
    // username equal to the GUID counts as not signed up.
    return !TextUtils.isEmpty(getUsername()) && !getUsername().equalsIgnoreCase(getGUID());
  }

  /**
   * Reads the raw username field through getString, unlike ParseUser's getUsername used in
   * hasSignedUp.
   */
  public String getUserName() {
    return getString(FIELD_USERNAME);
  }

  public User setRoomHeartBeat(Date date) {
    put(FIELD_ROOM_HEARTBEAT, date);
    return this;
  }

  public Date getRoomHeartBeat() {
    return getDate(FIELD_ROOM_HEARTBEAT);
  }

  public User setHiddenInFriendRecommendations(boolean hiddenInFriendRecommendations) {
    put(FIELD_HIDDEN_IN_FRIEND_RECOMMENDATIONS, hiddenInFriendRecommendations);
    return this;
  }

  /**
   * Parse's getBoolean reads an unset field as false.
   */
  public boolean getHiddenInFriendRecommendations() {
    return getBoolean(FIELD_HIDDEN_IN_FRIEND_RECOMMENDATIONS);
  }

  public void revertHiddenInFriendRecommendations() {
    // Discards the unsaved local change to this field.
    revert(FIELD_HIDDEN_IN_FRIEND_RECOMMENDATIONS);
  }

  public User setRoomSequenceNumber(int roomSequenceNumber) {
    put(FIELD_ROOM_SEQUENCE_NUMBER, roomSequenceNumber);
    return this;
  }

  /**
   * An unset field reads as 0.
   */
  public int getRoomSequenceNumber() {
    return getInt(FIELD_ROOM_SEQUENCE_NUMBER);
  }

  public String name() {
    return nickname();
  }

  /**
   * Falls back to the username when no display name is set; name() returns the same value.
   */
  public String nickname() {
    return getDisplayName() != null ? getDisplayName() : getUsername();
  }
}
