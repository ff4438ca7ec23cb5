/*
 * Consumer that forwards each emitted value, with no cast or check, plus the fragment captured by
 * create, to ChatRoomFragment.onActionStreamValue.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ActionStreamConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private ActionStreamConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new ActionStreamConsumer(owner);
  }

  @Override
  public void accept(Object value) throws Exception {
    ChatRoomFragment.onActionStreamValue(owner, value);
  }
}
