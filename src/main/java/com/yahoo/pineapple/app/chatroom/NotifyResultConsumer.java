/*
 * Consumer that passes every emitted value, without a cast or check, plus the fragment captured by
 * create, to ChatRoomFragment.handleValue.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class NotifyResultConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private NotifyResultConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new NotifyResultConsumer(owner);
  }

  @Override
  public void accept(Object value) throws Exception {
    ChatRoomFragment.handleValue(owner, value);
  }
}
