/*
 * Writes fragment arguments into a Bundle through chained setters and attaches that Bundle in
 * build. The static inject method copies back into the fragment's fields only the keys that are
 * present. Fields whose keys are absent keep their declared defaults.
 */
package com.yahoo.pineapple.app.friends.widget;

import android.os.Bundle;

public final class UserWidgetFragmentBuilder2 {
  private final Bundle args;

  public UserWidgetFragmentBuilder2() {
    args = new Bundle();
  }

  public UserWidgetFragmentBuilder2 roomId(String roomId) {
    args.putString("roomId", roomId);
    return this;
  }

  public UserWidgetFragmentBuilder2 userId(String userId) {
    args.putString("userId", userId);
    return this;
  }

  public UserWidgetFragmentBuilder2 withEmojiChooser(boolean withEmojiChooser) {
    args.putBoolean("withEmojiChooser", withEmojiChooser);
    return this;
  }

  /**
   * Each key is checked separately, and null arguments leave every field untouched. These key
   * strings must match the ones the setters write.
   */
  public static final void inject(UserWidgetFragment2 fragment) {
    Bundle args = fragment.getArguments();
    if (args != null && args.containsKey("withEmojiChooser")) {
      fragment.withEmojiChooser = args.getBoolean("withEmojiChooser");
    }
    if (args != null && args.containsKey("userId")) {
      fragment.userId = args.getString("userId");
    }
    if (args != null && args.containsKey("roomId")) {
      fragment.roomId = args.getString("roomId");
    }
  }

  /**
   * Arguments are attached before the fragment is added anywhere, as Fragment.setArguments
   * requires.
   */
  public UserWidgetFragment2 build() {
    UserWidgetFragment2 fragment = new UserWidgetFragment2();
    fragment.setArguments(args);
    return fragment;
  }
}
