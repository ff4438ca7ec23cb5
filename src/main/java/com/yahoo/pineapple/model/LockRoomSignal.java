package com.yahoo.pineapple.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload telling the others in a room that it was locked or unlocked.
 */
public class LockRoomSignal implements TokboxSignal {
  public static final String TAG = "RoomLockSignal";

  @SerializedName("locked")
  private boolean locked;

  public LockRoomSignal() {
  }

  public LockRoomSignal(boolean locked) {
    this.locked = locked;
  }

  public boolean isLocked() {
    return locked;
  }

  @Override
  public String getTypeName() {
    return TAG;
  }
}
