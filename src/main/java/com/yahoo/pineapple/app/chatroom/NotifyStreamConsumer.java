/*
 * Consumer that forwards each emitted value as is, with the fragment captured by create, to
 * ChatRoomFragment.onNotifyStreamValue; it does no type check itself.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class NotifyStreamConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private NotifyStreamConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new NotifyStreamConsumer(owner);
  }

  @Override
  public void accept(Object value) throws Exception {
    ChatRoomFragment.onNotifyStreamValue(owner, value);
  }
}
