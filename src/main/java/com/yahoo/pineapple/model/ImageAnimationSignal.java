/*
 * Carries one emoji sent from one room participant to another as a Gson payload: the
 * SerializedName keys fix the wire names, and getTypeName returns TAG as the signal's type name.
 */
package com.yahoo.pineapple.model;

import com.google.gson.annotations.SerializedName;
import com.yahoo.pineapple.util.EmojiShower;

/**
 * Payload of an emoji sent from one participant to another, with the animation to show.
 */
public class ImageAnimationSignal implements TokboxSignal {
  public static final String TAG = "ImageAnimationSignal";

  /**
   * The JSON keys end in "ID" while the fields end in "Id", so renaming a field leaves the wire
   * format alone, but editing these strings changes it.
   */
  @SerializedName("fromUserID")
  private String fromUserId;

  @SerializedName("toUserID")
  private String toUserId;

  /**
   * A Unicode code point rather than a char, so an emoji beyond the Basic Multilingual Plane fits
   * in one int.
   */
  @SerializedName("emojiCodePoint")
  private int emojiCodePoint;

  @SerializedName("animationType")
  private EmojiShower.EmojiAnimationType animationType;

  @SerializedName("sid")
  private int sid;

  /**
   * Gson uses this no-argument constructor to build the object before filling its fields from
   * JSON.
   */
  public ImageAnimationSignal() {
  }

  public ImageAnimationSignal(String fromUserId, String toUserId, int emojiCodePoint,
                              EmojiShower.EmojiAnimationType animationType, int sid) {
    this.fromUserId = fromUserId;
    this.toUserId = toUserId;
    this.emojiCodePoint = emojiCodePoint;
    this.animationType = animationType;
    this.sid = sid;
  }

  public String getFromUserID() {
    return fromUserId;
  }

  public String getToUserID() {
    return toUserId;
  }

  public int getEmojiCodePoint() {
    return emojiCodePoint;
  }

  @Override
  public String getTypeName() {
    return TAG;
  }
}
