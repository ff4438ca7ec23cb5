package com.yahoo.pineapple.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload telling the room's other sessions that the room was locked or unlocked.
 */
public class LockRoomSignal implements TokboxSignal {
  public static final String TAG = "RoomLockSignal";

  @SerializedName("isLocked")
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
