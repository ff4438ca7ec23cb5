/*
 * Consumer that casts each item to Event.Update, the same type UpdateConsumer takes, but routes it
 * with the captured fragment to ChatRoomFragment.onUpdateEvent instead.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class UpdateEventConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private UpdateEventConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new UpdateEventConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onUpdateEvent(owner, (com.yahoo.pineapple.util.event.Event.Update) event);
  }
}
