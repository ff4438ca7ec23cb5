/*
 * Carries one moderator action (unknown, kick or mute) from one user to another within a room.
 * Gson maps its fields to the JSON keys roomID, fromUserID, toUserID and managerAction. Its signal
 * type name is the TAG constant.
 */
package com.yahoo.pineapple.model;

import com.google.gson.annotations.SerializedName;

public class RoomModeratorSignal implements TokboxSignal {
  public static final String TAG = "RoomManagerSignal";

  @SerializedName("roomID")
  private String roomId;

  @SerializedName("fromUserID")
  private String fromUserId;

  @SerializedName("toUserID")
  private String toUserId;

  @SerializedName("managerAction")
  private ModeratorAction moderatorAction;

  public RoomModeratorSignal() {
  }

  public RoomModeratorSignal(String roomId, String fromUserId, String toUserId,
                             ModeratorAction moderatorAction) {
    this.roomId = roomId;
    this.fromUserId = fromUserId;
    this.toUserId = toUserId;
    this.moderatorAction = moderatorAction;
  }

  public String getRoomId() {
    return roomId;
  }

  public String getFromUserId() {
    return fromUserId;
  }

  public String getToUserId() {
    return toUserId;
  }

  public ModeratorAction getModeratorAction() {
    return moderatorAction;
  }

  @Override
  public String getTypeName() {
    return TAG;
  }

  /**
   * Gson writes each action as the quoted digit in its SerializedName and reads those strings back
   * into the matching constant.
   */
  public enum ModeratorAction {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    KICK,
    @SerializedName("2")
    MUTE
  }
}
