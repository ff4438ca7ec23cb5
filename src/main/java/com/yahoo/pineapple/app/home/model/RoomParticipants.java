/*
 * Keeps a room together with an ordered list of its participants. The list constructor and
 * addParticipant move the current user, when present, to the front. Membership checks, adds and
 * removals all match by user id. Equality compares the room id and the participants as a set, so
 * order and duplicates do not matter. A tag, a position, an atomic counter and a random uuid ride
 * along without taking part in equality.
 */
package com.yahoo.pineapple.app.home.model;

import com.google.common.collect.ImmutableSet;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * A room and its participants.
 */
public class RoomParticipants {
  private Room room;
  private final List<RoomParticipant> participants;
  private String tag;
  private int position;
  private AtomicInteger counter = new AtomicInteger(0);
  private String uuid = UUID.randomUUID().toString();

  public RoomParticipants(Room room) {
    super();
    this.room = room;
    this.participants = new ArrayList<>();
  }

  public RoomParticipants(Room room, List<RoomParticipant> participants) {
    super();
    this.room = room;
    // The given list is reordered in place and kept rather than copied, so later changes the
    // caller makes to it show up here.
    moveCurrentUserFirst(participants);
    this.participants = participants;
  }

  public List<RoomParticipant> getParticipants() {
    return participants;
  }

  public int getParticipantCount() {
    return participants.size();
  }

  public RoomParticipant getParticipant(int position) {
    // Returns null instead of throwing for a negative or too-large position.
    return position < getParticipantCount() && position >= 0 ? participants.get(position) : null;
  }

  public RoomParticipants copyWithParticipants(List<RoomParticipant> participants) {
    // Only tag and position carry over; the copy starts with a counter of 0 and a fresh uuid.
    RoomParticipants copy = new RoomParticipants(this.getRoom(), participants);
    copy.setTag(this.getTag());
    copy.setPosition(this.getPosition());
    return copy;
  }

  public String getParticipantIdsCsv() {
    // Joins display names, not user ids, with commas and no spaces.
    List<String> usernames = new ArrayList<>();
    for (RoomParticipant participant : participants) {
      usernames.add(participant.getDisplayName());
    }
    return com.google.common.base.Joiner.on(',').join(usernames);
  }

  public boolean isCurrentUserParticipant() {
    String currentUserId = User.getCurrentUserId();
    if (currentUserId == null) {
      return false;
    }
    for (RoomParticipant participant : participants) {
      if (participant.getUserId().equals(currentUserId)) {
        return true;
      }
    }
    return false;
  }

  public boolean isFull() {
    // Six or more entries count as full; PrivateRoomWrapper overrides this with its own rule.
    return participants.size() >= 6;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RoomParticipants that = (RoomParticipants) o;
    return room.getObjectId().equals(that.room.getObjectId())
        && ImmutableSet.copyOf(this.getParticipants()).equals(ImmutableSet.copyOf(that.getParticipants()));
  }

  @Override
  public int hashCode() {
    return 31 * room.getObjectId().hashCode()
        + ImmutableSet.copyOf(getParticipants()).hashCode();
  }

  // === Participants

  public void addCurrentUser() {
    // A current user who exists is inserted at index 0 with a null status and muted, or only
    // logged if already present. A missing current user is reported as a silent exception instead
    // of being thrown.
    User currentUser = User.getCurrentUser();
    if (currentUser != null) {
      String userId = currentUser.getObjectId();
      if (containsParticipant(userId)) {
        Timber.e("Room already has User " + userId);
      } else {
        RoomParticipant participant = new RoomParticipant(currentUser);
        participant.setStatus(null);
        participant.setMuted(true);
        participants.add(0, participant);
      }
    } else {
      YCrashManager.getInstance().handleSilentException(
          new IllegalStateException("current user is null when currentUserJoin is called."));
    }
  }

  private void moveCurrentUserFirst(List<RoomParticipant> participants) {
    // Removes every entry with the current user's id and reinserts the last one found at index 0.
    // For example, [A, Me, B] becomes [Me, A, B], and [Me1, A, Me2] becomes [Me2, A]. Does nothing
    // when there is no current user id.
    String currentUserId = User.getCurrentUserId();
    if (currentUserId != null) {
      RoomParticipant currentUserPair = null;
      Iterator<RoomParticipant> iterator = participants.iterator();
      while (iterator.hasNext()) {
        RoomParticipant pair = iterator.next();
        if (currentUserId.equals(pair.getUserId())) {
          iterator.remove();
          currentUserPair = pair;
        }
      }
      if (currentUserPair != null) {
        participants.add(0, currentUserPair);
      }
    }
  }

  public String getRoomId() {
    return this.room.getObjectId();
  }

  public Room getRoom() {
    return this.room;
  }

  public String getTag() {
    return this.tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public int getPosition() {
    return this.position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void addParticipant(RoomParticipant participant) {
    // A participant whose user id is already present is skipped silently; after appending, the
    // current user is pulled back to the front.
    if (!this.containsParticipant(participant.getUserId())) {
      this.participants.add(participant);
      moveCurrentUserFirst(participants);
    }
  }

  public void removeParticipant(String userId) {
    // Removes every match, not just the first.
    Iterator<RoomParticipant> iterator = participants.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().getUserId().equals(userId)) {
        iterator.remove();
      }
    }
  }

  public boolean containsParticipant(String userId) {
    if (participants != null && participants.size() > 0) {
      for (RoomParticipant participant: participants) {
        if (participant.getUserId().equals(userId)) {
          return true;
        }
      }
    }
    return false;
  }

  // === Participant Counter

  public void setCounter(int count) {
    // The AtomicInteger gives each concurrent incrementCounter call its own distinct value.
    counter.set(count);
  }

  public int getCounter() {
    return counter.get();
  }

  public int incrementCounter() {
    return counter.incrementAndGet();
  }

  public void setUuid(String uuid) {
    // Not part of equals or hashCode, and not carried over by copyWithParticipants.
    this.uuid = uuid;
  }

  public String getUuid() {
    return uuid;
  }
}
