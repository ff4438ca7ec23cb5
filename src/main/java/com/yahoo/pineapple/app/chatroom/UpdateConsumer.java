/*
 * Consumer that casts each item to Event.Update and passes it with the fragment captured by create
 * to ChatRoomFragment.onUpdate; other event types fail the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class UpdateConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private UpdateConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new UpdateConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onUpdate(owner, (com.yahoo.pineapple.util.event.Event.Update) event);
  }
}
