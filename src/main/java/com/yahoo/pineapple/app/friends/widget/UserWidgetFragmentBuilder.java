/*
 * Packs the fragment's arguments into a Bundle and reads them back into fields. The constructor
 * stores the five required values, friendState adds the optional status, and build attaches the
 * bundle to a new UserWidgetFragment. injectArguments copies each key into its matching field, so
 * the key strings written here must match the ones read there.
 */
package com.yahoo.pineapple.app.friends.widget;

import android.os.Bundle;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

public final class UserWidgetFragmentBuilder {
  private final Bundle mArguments;
  /**
   * putBoolean unboxes isFromCurrentUser and isMuted, so a null Boolean throws
   * NullPointerException. isMuted is stored under the key isSelf.
   */
  public UserWidgetFragmentBuilder(String contactName, Boolean isFromCurrentUser, Boolean
      isMuted,
      String userId, boolean withEmojiChooser) {
    mArguments = new Bundle();
    mArguments.putString("contactName", contactName);
    mArguments.putBoolean("isFromCurrentUser", isFromCurrentUser);
    mArguments.putBoolean("isSelf", isMuted);
    mArguments.putString("userId", userId);
    mArguments.putBoolean("withEmojiChooser", withEmojiChooser);

  }
  /**
   * Returns this so the call can be chained before build.
   */
  public UserWidgetFragmentBuilder friendState(RoomParticipant.InviteStatus friendState) {
    mArguments.putSerializable("friendState", friendState);
    return this;
  }
  public UserWidgetFragment build() {
    UserWidgetFragment fragment = new UserWidgetFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
  /**
   * Checks the required keys one at a time and throws IllegalStateException at the first missing
   * one; fields read before that point are already set.
   */
  public static final void injectArguments(UserWidgetFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("withEmojiChooser")) {
      throw new IllegalStateException("required argument withEmojiChooser is not set");
    }
    fragment.withEmojiChooser = args.getBoolean("withEmojiChooser");
    if (!args.containsKey("contactName")) {
      throw new IllegalStateException("required argument contactName is not set");
    }
    fragment.contactName = args.getString("contactName");
    // friendState is optional: without the key, the field keeps its current value.
    if (args != null && args.containsKey("friendState")) {
      fragment.friendState = (com.yahoo.pineapple.app.home.model.RoomParticipant.InviteStatus) args.getSerializable("friendState");
    }

    if (!args.containsKey("isFromCurrentUser")) {
      throw new IllegalStateException("required argument isFromCurrentUser is not set");
    }
    fragment.isFromCurrentUser = args.getBoolean("isFromCurrentUser");
    if (!args.containsKey("userId")) {
      throw new IllegalStateException("required argument userId is not set");
    }
    fragment.userId = args.getString("userId");
    if (!args.containsKey("isSelf")) {
      throw new IllegalStateException("required argument isSelf is not set");
    }
    fragment.isSelf = args.getBoolean("isSelf");
  }
}
