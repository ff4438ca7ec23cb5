/*
 * Holds one user's place in a room. It wraps the User and caches that user's username and image
 * URL map at construction, and it carries a mutable invite status, pinned and muted flags, a
 * nickname, a room and a rank. Display name and image cache keys are derived from these fields.
 * Equality compares status, pinned flag, user id, image URLs and room id, so changing any of those
 * while the object sits in a hash set changes how it matches.
 */
package com.yahoo.pineapple.app.home.model;

import android.text.TextUtils;
import android.util.Size;

import com.google.common.collect.ImmutableMap;
import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.ModelKeyProvider;

import java.util.Date;

/**
 * A user taking part in a room, with an invite status and pinned and muted flags.
 */
public class RoomParticipant implements ModelKeyProvider {
  public enum InviteStatus {
    PENDING,
    ACCEPTED,
    IGNORED;

    /**
     * Uses the numeric codes 1, 2 and 3 for PENDING, ACCEPTED and IGNORED; fromValue reverses them
     * and throws IllegalStateException for any other number.
     */
    public int getValue() {
      if (this == PENDING) {
        return 1;
      } else if (this == ACCEPTED) {
        return 2;
      } else if (this == IGNORED) {
        return 3;
      }
      throw new IllegalStateException();
    }

    public static InviteStatus fromValue(int value) {
      if (value == 1) {
        return PENDING;
      } else if (value == 2) {
        return ACCEPTED;
      } else if (value == 3) {
        return IGNORED;
      }
      throw new IllegalStateException();
    }
  }

  private String username;
  private ImmutableMap<Size,String> imageUrls;
  private InviteStatus status;
  private boolean pinned = false;
  private boolean muted = false;
  private String customNickname;
  private Room room;
  private int rank;

  private User user;

  public RoomParticipant(User user) {
    // Leaves status null and both flags false; the user must be non-null because its username and
    // image map are read here.
    super();
    this.user = user;
    this.username = user.getUsername();
    this.imageUrls = user.getImageUrlSizingMap();
  }

  public RoomParticipant(User user, InviteStatus status, boolean pinned) {
    super();
    this.user = user;
    this.username = user.getUsername();
    this.imageUrls = user.getImageUrlSizingMap();
    this.status = status;
    this.pinned = pinned;
  }

  public RoomParticipant copyWithStatus(InviteStatus status) {
    // Builds a new participant from the same user with the given status and the current pinned
    // flag. Muted, nickname, room and rank start at their defaults rather than being copied.
    return new RoomParticipant(this.getUser(), status, this.isPinned());
  }

  public String getUserId() {
    return user.getObjectId();
  }

  public String getUsername() {
    return username;
  }

  public String getDisplayName() {
    // Falls back to the user's nickname when the custom nickname is null or empty.
    return TextUtils.isEmpty(customNickname) ? user.nickname() : customNickname;
  }

  public String getCustomNickname() {
    return customNickname;
  }

  public void setCustomNickname(String customNickname) {
    this.customNickname = customNickname;
  }

  public void setStatus(InviteStatus status) {
    this.status = status;
  }

  public InviteStatus getStatus() {
    return this.status;
  }

  public Room getRoom() {
    return room;
  }

  public void setRoom(Room room) {
    this.room = room;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public Date getHeartBeat() {
    return user.getRoomHeartBeat();
  }

  public void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  public boolean isPinned() {
    return this.pinned;
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  public boolean isMuted() {
    return this.muted;
  }

  public User getUser() {
    return user;
  }

  @Override
  public String keyFor(int width, int height) {
    // Builds an image source from the cached URL map and asks it for the key that matches the
    // requested width and height.
    return ImageLoader2.createSource(this.imageUrls).keyFor(width, height);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RoomParticipant that = (RoomParticipant) o;
    // Rooms match only when both are null or both have the same object id; muted, nickname and
    // rank are ignored.
    return this.getStatus() == that.getStatus()
        && this.isPinned() == that.isPinned()
        && (this.getUserId() != null
          ? this.getUserId().equals(that.getUserId())
          : that.getUserId() == null)
        && (this.imageUrls != null
          ? this.imageUrls.equals(that.imageUrls)
          : that.imageUrls == null)
        && ((this.getRoom() != null
          && that.getRoom() != null
          && this.getRoom().getObjectId().equals(that.getRoom().getObjectId())) || (this.getRoom() == null && that.getRoom() == null));
  }

  @Override
  public int hashCode() {
    // Leaves the room out, which still keeps equal objects with equal hashes, because they share
    // status, user id, pinned flag and image URLs.
    int result = this.getStatus() != null ? this.getStatus().hashCode() : 0;
    result = 31 * result + (this.getUserId() != null ? this.getUserId().hashCode() : 0);
    result = 31 * result + (this.isPinned() ? 1 : 0);
    result = 31 * result + (this.imageUrls != null ? this.imageUrls.hashCode() : 0);
    return result;
  }
}
