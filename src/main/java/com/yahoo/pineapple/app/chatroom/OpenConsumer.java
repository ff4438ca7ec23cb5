/*
 * Consumer that casts each item to Event.Open and passes it with the fragment captured by create
 * to ChatRoomFragment.onOpen; other types fail the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class OpenConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private OpenConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new OpenConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onOpen(owner, (com.yahoo.pineapple.util.event.Event.Open) event);
  }
}
