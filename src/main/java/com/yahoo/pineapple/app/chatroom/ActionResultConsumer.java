/*
 * Consumer that hands every emitted value, uncast and unchecked, together with the fragment
 * captured by create, to ChatRoomFragment.onValue.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ActionResultConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private ActionResultConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new ActionResultConsumer(owner);
  }

  @Override
  public void accept(Object value) throws Exception {
    ChatRoomFragment.onValue(owner, value);
  }
}
