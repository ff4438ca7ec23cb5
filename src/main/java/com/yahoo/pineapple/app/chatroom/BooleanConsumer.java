/*
 * Consumer that casts each item to Boolean and forwards it with the captured fragment to
 * ChatRoomFragment.onBoolean; a non-Boolean item throws ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class BooleanConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private BooleanConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new BooleanConsumer(owner);
  }

  @Override
  public void accept(Object value) {
    ChatRoomFragment.onBoolean(owner, (Boolean) value);
  }
}
