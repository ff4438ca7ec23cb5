/*
 * Action that, when run, calls ChatRoomFragment.onNameAction with the fragment and the name string
 * both fixed at create time, so each runner is bound to one name.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Action;

final class NameActionRunner implements Action {
  private final ChatRoomFragment owner;
  private final String name;

  private NameActionRunner(ChatRoomFragment owner, String name) {
    this.owner = owner;
    this.name = name;
  }

  public static Action create(ChatRoomFragment owner, String name) {
    return new NameActionRunner(owner, name);
  }

  @Override
  public void run() throws Exception {
    ChatRoomFragment.onNameAction(owner, name);
  }
}
