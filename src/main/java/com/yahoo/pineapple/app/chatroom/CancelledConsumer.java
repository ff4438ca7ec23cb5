/*
 * Consumer that casts each item to Event.Cancelled and passes it with the fragment captured by
 * create to ChatRoomFragment.onCancelled; other event types fail the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class CancelledConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private CancelledConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new CancelledConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onCancelled(owner, (com.yahoo.pineapple.util.event.Event.Cancelled) event);
  }
}
