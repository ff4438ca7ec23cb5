/*
 * Android click listener that forwards every clicked View, together with the fragment captured by
 * create, to ChatRoomFragment.onViewClick.
 */
package com.yahoo.pineapple.app.chatroom;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
  private final ChatRoomFragment owner;

  private ViewClickListener(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(ChatRoomFragment owner) {
    return new ViewClickListener(owner);
  }

  @Override
  public void onClick(View view) {
    ChatRoomFragment.onViewClick(owner, view);
  }
}
