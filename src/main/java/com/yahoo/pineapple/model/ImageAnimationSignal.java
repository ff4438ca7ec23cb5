package com.yahoo.pineapple.model;

import com.google.gson.annotations.SerializedName;
import com.yahoo.pineapple.util.EmojiShower;

/**
 * Payload of an emoji reaction sent from one user to another in the room; the receivers play the
 * emoji's animation.
 */
public class ImageAnimationSignal implements TokboxSignal {
  public static final String TAG = "ImageAnimationSignal";

  @SerializedName("fromUserID")
  private String fromUserID;
  @SerializedName("toUserID")
  private String toUserID;
  @SerializedName("emojiCodePoint")
  private int emojiCodePoint;
  @SerializedName("animationName")
  private String animationName;
  @SerializedName("sid")
  private int sid;

  public ImageAnimationSignal() {
  }

  public ImageAnimationSignal(String fromUserID, String toUserID, int emojiCodePoint,
                              EmojiShower.EmojiAnimationType animationType, int sid) {
    this.fromUserID = fromUserID;
    this.toUserID = toUserID;
    this.emojiCodePoint = emojiCodePoint;
    this.animationName = animationType.getAnimationName();
    this.sid = sid;
  }

  public String getFromUserID() {
    return fromUserID;
  }

  public String getToUserID() {
    return toUserID;
  }

  public int getEmojiCodePoint() {
    return emojiCodePoint;
  }

  @Override
  public String getTypeName() {
    return TAG;
  }
}
